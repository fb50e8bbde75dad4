/*
 * Gives a host Application RePlugin setup without extending MzGameApplication. Each static method
 * forwards the matching Application callback to RePlugin.App, and attachBaseContext installs the
 * config from createConfig. That config matches MzGameApplication's except that no event callbacks
 * are set.
 */
package com.meizu.gamesdk.offline.core;

import android.app.Application;
import android.content.res.Configuration;
import android.support.annotation.Keep;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginConfig;

@Keep
public class MzPluginConfig {

    public static void attachBaseContext(Application application) {
        RePlugin.App.attachBaseContext(application, createConfig());
    }

    public static void onCreate() {
        RePlugin.App.onCreate();
    }

    public static void onLowMemory() {
        RePlugin.App.onLowMemory();
    }

    public static void onTrimMemory(int level) {
        RePlugin.App.onTrimMemory(level);
    }

    public static void onConfigurationChanged(Configuration configuration) {
        RePlugin.App.onConfigurationChanged(configuration);
    }

    /**
     * Calling this also adds the certificate signature to RePlugin, so each call registers it
     * again.
     */
    public static RePluginConfig createConfig() {
        RePluginConfig c = new RePluginConfig();
        c.setUseHostClassIfNotFound(true);
        c.setVerifySign(true);
        RePlugin.addCertSignature("19FDC539F15513DB4DCF51337A66C4CF");
        return c;
    }
}
