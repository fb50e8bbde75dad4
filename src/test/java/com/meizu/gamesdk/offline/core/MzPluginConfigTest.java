/*
 * Checks that a game keeping its own Application can still start RePlugin by forwarding each
 * lifecycle step to MzPluginConfig's static methods. Robolectric creates GameApplication from
 * @Config, so attachBaseContext and onCreate have already run when the test starts. The test then
 * drives the memory and configuration callbacks and compares the RePlugin events it recorded, in
 * order.
 */
package com.meizu.gamesdk.offline.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.qihoo360.replugin.RePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = MzPluginConfigTest.GameApplication.class)
public class MzPluginConfigTest {

    /**
     * A game's own Application, which does not extend MzGameApplication.
     */
    public static class GameApplication extends Application {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            // super runs first so the base context exists before MzPluginConfig uses this
            // application.
            MzPluginConfig.attachBaseContext(this);
        }

        @Override
        public void onCreate() {
            super.onCreate();
            MzPluginConfig.onCreate();
        }

        @Override
        public void onLowMemory() {
            super.onLowMemory();
            MzPluginConfig.onLowMemory();
        }

        @Override
        public void onTrimMemory(int level) {
            super.onTrimMemory(level);
            // Every override calls super before forwarding, so the framework's handling comes
            // first.
            MzPluginConfig.onTrimMemory(level);
        }

        @Override
        public void onConfigurationChanged(Configuration configuration) {
            super.onConfigurationChanged(configuration);
            MzPluginConfig.onConfigurationChanged(configuration);
        }
    }

    @Test
    public void gameApplicationHandsTheConfigAndItsLifecycleToRePlugin() {
        Application app = RuntimeEnvironment.getApplication();
        app.onLowMemory();
        app.onTrimMemory(Application.TRIM_MEMORY_BACKGROUND);
        app.onConfigurationChanged(new Configuration());
        // TRIM_MEMORY_BACKGROUND is 40, which is why the recorded event reads onTrimMemory 40.
        assertEquals(Arrays.asList("attachBaseContext", "onCreate", "onLowMemory", "onTrimMemory 40",
                "onConfigurationChanged"), RePlugin.App.events());
        assertTrue(RePlugin.getConfig().isVerifySign());
        assertTrue(RePlugin.getConfig().isUseHostClassIfNotFound());
        // Unlike the MzGameApplication path, this path leaves the event callbacks unset.
        assertNull(RePlugin.getConfig().getEventCallbacks());
        assertTrue(RePlugin.hasCertSignature("19FDC539F15513DB4DCF51337A66C4CF"));
    }
}
