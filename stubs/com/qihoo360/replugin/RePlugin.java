/*
 * Stand-in for the RePlugin plugin host (the RePlugin host library is not served by any registry).
 * A plain host: App.onCreate starts it with one built-in plugin, the offline game service stand-in
 * OfflineGamePlatform; install takes a plugin file (a properties file: name, version, versionName,
 * signature) and checks its signature when the config asks for it; preload loads what was installed.
 */
package com.qihoo360.replugin;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.IBinder;

import com.meizu.gameservice.offline.OfflineGamePlatform;
import com.qihoo360.replugin.model.PluginInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class RePlugin {
    private static final Set<String> sCertSignatures = new HashSet<>();
    private static final Map<String, PluginInfo> sPlugins = new HashMap<>();
    private static final Map<String, IBinder> sBinders = new HashMap<>();
    private static RePluginConfig sConfig = new RePluginConfig();
    private static boolean sDebugger;

    private RePlugin() {
    }

    public static void addCertSignature(String signature) {
        sCertSignatures.add(signature);
    }

    public static boolean hasCertSignature(String signature) {
        return sCertSignatures.contains(signature);
    }

    public static RePluginConfig getConfig() {
        return sConfig;
    }

    public static void enableDebugger(Context context, boolean enable) {
        sDebugger = enable;
    }

    public static boolean isDebuggerEnabled() {
        return sDebugger;
    }

    public static synchronized PackageInfo fetchPackageInfo(String pluginName) {
        PluginInfo plugin = sPlugins.get(pluginName);
        if (plugin == null) {
            return null;
        }
        PackageInfo info = new PackageInfo();
        info.packageName = plugin.getName();
        info.versionCode = plugin.getVersion();
        info.versionName = plugin.getVersionName();
        return info;
    }

    public static synchronized IBinder fetchBinder(String pluginName, String binderName) {
        return sPlugins.containsKey(pluginName) ? sBinders.get(pluginName + "/" + binderName) : null;
    }

    /**
     * Null when the file is missing or unreadable, names no plugin, or its signature is not
     * registered while signatures are verified.
     */
    public static PluginInfo install(String path) {
        // This stub reads the file as a properties list, where RePlugin's install expects a plugin
        // APK at that path.
        Properties plugin = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            plugin.load(in);
            String name = plugin.getProperty("name");
            if (name == null || sConfig.isVerifySign()
                    && !sCertSignatures.contains(plugin.getProperty("signature"))) {
                return null;
            }
            return new PluginInfo(name, Integer.parseInt(plugin.getProperty("version")),
                    plugin.getProperty("versionName"));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Only records the plugin and always returns true; RePlugin's preload loads the plugin's code
     * and can return false.
     */
    public static synchronized boolean preload(PluginInfo plugin) {
        sPlugins.put(plugin.getName(), plugin);
        return true;
    }

    /**
     * The host's side of the Application's lifecycle.
     */
    public static final class App {
        private static final List<String> sEvents = new ArrayList<>();

        private App() {
        }

        public static void attachBaseContext(Application application, RePluginConfig config) {
            sConfig = config;
            sEvents.clear();
            sEvents.add("attachBaseContext");
        }

        /**
         * Starts the host with its built-in plugin.
         */
        public static void onCreate() {
            synchronized (RePlugin.class) {
                sPlugins.clear();
                sBinders.clear();
                sPlugins.put(OfflineGamePlatform.PLUGIN, new PluginInfo(OfflineGamePlatform.PLUGIN,
                        OfflineGamePlatform.VERSION, OfflineGamePlatform.VERSION_NAME));
                sBinders.put(OfflineGamePlatform.PLUGIN + "/" + OfflineGamePlatform.BINDER,
                        new OfflineGamePlatform());
            }
            sEvents.add("onCreate");
        }

        public static void onLowMemory() {
            sEvents.add("onLowMemory");
        }

        public static void onTrimMemory(int level) {
            sEvents.add("onTrimMemory " + level);
        }

        public static void onConfigurationChanged(Configuration config) {
            sEvents.add("onConfigurationChanged");
        }

        /**
         * The lifecycle calls the host has had since attachBaseContext.
         */
        public static List<String> events() {
            return sEvents;
        }
    }
}
