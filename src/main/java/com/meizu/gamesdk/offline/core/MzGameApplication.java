/*
 * Sets up a RePlugin host Application for the game. createConfig falls back to host classes for
 * classes a plugin lacks, turns on plugin signature checks, registers a certificate signature for
 * them and attaches event callbacks. createCallbacks supplies the callbacks, and attachBaseContext
 * turns on RePlugin debugging from the core library's build flag.
 */
package com.meizu.gamesdk.offline.core;

import android.content.Context;
import android.support.annotation.Keep;

import com.qihoo360.mobilesafe.core.BuildConfig;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginApplication;
import com.qihoo360.replugin.RePluginCallbacks;
import com.qihoo360.replugin.RePluginConfig;
import com.qihoo360.replugin.RePluginEventCallbacks;

/**
 * 游戏 Plugin 初始化 MzGameApplication
 */
@Keep
public class MzGameApplication extends RePluginApplication {

    @Override
    protected RePluginConfig createConfig() {
        RePluginConfig c = new RePluginConfig();
        c.setUseHostClassIfNotFound(true);
        c.setVerifySign(true);
        c.setEventCallbacks(new PluginEventCallbacks(this));
        // This is the signature the checks enabled above compare plugins against.
        RePlugin.addCertSignature("19FDC539F15513DB4DCF51337A66C4CF");
        return c;
    }

    @Override
    protected RePluginCallbacks createCallbacks() {
        return new PluginCallbacks(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 开启调试
        RePlugin.enableDebugger(base, BuildConfig.DEBUG);
    }


    /**
     * Adds nothing to the RePlugin defaults; it only passes this Application as the context.
     */
    final class PluginEventCallbacks extends RePluginEventCallbacks {

        public PluginEventCallbacks(Context context) {
            super(context);
        }
    }


    /**
     * Adds nothing to the RePlugin defaults, like the event callbacks above.
     */
    final class PluginCallbacks extends RePluginCallbacks {

        private PluginCallbacks(Context context) {
            super(context);
        }
    }
}
