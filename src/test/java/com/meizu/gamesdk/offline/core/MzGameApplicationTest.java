/*
 * Runs under the default test application, which must be MzGameApplication, and checks how its
 * start configured RePlugin. It expects sign verification on, host-class fallback on, both
 * callback sets present, the debugger off, one certificate signature registered, and a binder from
 * the offline plugin that converts to GameCenterPlatform.
 */
package com.meizu.gamesdk.offline.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.meizu.gamecenter.aidl.GameCenterPlatform;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MzGameApplicationTest {

    @Test
    public void startConfiguresRePluginAndReachesTheOfflinePlugin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MzGameApplication);
        RePluginConfig config = RePlugin.getConfig();
        assertTrue(config.isVerifySign());
        assertTrue(config.isUseHostClassIfNotFound());
        assertNotNull(config.getEventCallbacks());
        assertNotNull(config.getCallbacks());
        assertFalse(RePlugin.isDebuggerEnabled());
        assertTrue(RePlugin.hasCertSignature("19FDC539F15513DB4DCF51337A66C4CF"));
        // asInterface returns null for a null binder, so this assertion fails if the plugin's
        // binder isn't found.
        assertNotNull(GameCenterPlatform.Stub.asInterface(
                RePlugin.fetchBinder("com.meizu.gameservice.offline", "PluginGameCenterPlatform")));
    }
}
