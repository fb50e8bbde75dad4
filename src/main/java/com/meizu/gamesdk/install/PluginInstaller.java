/*
 * Gives subclasses a fixed three-pass install loop: runWithRetry calls their doInstall once per
 * pass on the caller's thread and logs each pass.
 */
package com.meizu.gamesdk.install;

import android.util.Log;

/**
 * Filename：PluginInstaller.java
 */
public class PluginInstaller {

    private static final String TAG = PluginInstaller.class.getSimpleName();

    public abstract static class RetryInstallTask {
        protected abstract void doInstall();

        /**
         * 同步执行3次安装，始终返回false
         */
        public final boolean runWithRetry() {
            int maxRetry = 3;
            for (int i = 0; i < maxRetry; i++) {
                // The logged count is 1-based, so the passes appear as 1, 2 and 3.
                Log.w(TAG, "retry install plugin count:" + (i + 1));
                doInstall();
            }
            return false;
        }
    }
}
