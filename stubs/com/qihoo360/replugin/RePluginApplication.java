/*
 * Stand-in for RePlugin's host Application (the RePlugin host library is not served by any
 * registry): hands its config and callbacks to RePlugin.App and forwards its lifecycle there.
 */
package com.qihoo360.replugin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class RePluginApplication extends Application {

    protected RePluginConfig createConfig() {
        return new RePluginConfig();
    }

    protected RePluginCallbacks createCallbacks() {
        return new RePluginCallbacks(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // A null createConfig would throw on the next line here, while RePlugin's own Application
        // falls back to a new config.
        RePluginConfig config = createConfig();
        config.callbacks = createCallbacks();
        RePlugin.App.attachBaseContext(this, config);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RePlugin.App.onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        RePlugin.App.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        RePlugin.App.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RePlugin.App.onConfigurationChanged(newConfig);
    }
}
