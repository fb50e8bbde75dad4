/*
 * Drives the offline plugin's update path against an UpdateServer on loopback whose served plugin,
 * a properties file, has version 200, while the built-in plugin reports 100. serve writes that
 * file, starts the server and points the app's meta-data at it; tearDown stops whichever server
 * the test left in the field. The server's newest and oldest-allowed versions decide the case: 100
 * below the oldest allowed forces a dialog through UpdateActivity, 100 only below the newest
 * installs silently. check runs one update check on the test thread, and the time of the last
 * check is kept in default preferences under check_download_last_time.
 */
package com.meizu.gamesdk.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.meizu.gamesdk.Await;
import com.meizu.gamesdk.net.request.UpdateRequest;
import com.meizu.gamesdk.offline.core.MzGameCenterPlatform;
import com.meizu.gamesdk.offline.update.OfflineUpdateLocator;
import com.meizu.gamesdk.update.model.UpdateInfo;
import com.meizu.gameservice.offline.OfflineGamePlatform;
import com.meizu.gameservice.update.UpdateServer;
import com.qihoo360.replugin.RePlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Plugins carrying this signature get installed in these tests;
     * unsignedPluginIsRetriedThreeTimesAndNotInstalled serves "0000" instead and nothing is
     * installed.
     */
    private static final String SIGNATURE = "19FDC539F15513DB4DCF51337A66C4CF";
    private static final long HOUR = 60 * 60 * 1000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private UpdateServer server;
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The update server (newest version, oldest allowed) serving a plugin of version 200, set as
     * the game's update server.
     */
    private void serve(int newest, int oldestAllowed, String signature) throws IOException {
        File plugin = folder.newFile();
        try (Writer out = new FileWriter(plugin)) {
            // The keys match what the RePlugin stub's install reads: name, version, versionName
            // and signature.
            out.write("name=" + OfflineGamePlatform.PLUGIN + "\nversion=200\nversionName=2.0.0\nsignature=" + signature + "\n");
        }
        server = new UpdateServer(newest, oldestAllowed, plugin);
        setServer(server.url());
    }

    private void setServer(String url) {
        Bundle metaData = new Bundle();
        metaData.putString(UpdateRequest.UPDATE_SERVER, url);
        // Replaces the whole meta-data bundle, so only the server address is left in it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    private int pluginVersion() {
        return RePlugin.fetchPackageInfo(OfflineGamePlatform.PLUGIN).versionCode;
    }

    private AlertDialog forcedUpdateDialog() throws Exception {
        // Installed 100 against oldest 150 gives needUpdate true and against newest 200 gives
        // existsUpdate true, so the update is forced.
        serve(200, 150, SIGNATURE);
        MzGameCenterPlatform.init(activity, "1001", "key");
        Intent[] started = new Intent[1];
        // A one-slot array lets the lambda hand the started intent to the asserts that follow.
        Await.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(UpdateActivity.class.getName(), started[0].getComponent().getClassName());
        // Starting UpdateActivity with that intent is what shows the dialog returned next.
        Robolectric.buildActivity(UpdateActivity.class, started[0]).setup();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void check() {
        PluginDownloader.FileLocatorHolder holder = new PluginDownloader.FileLocatorHolder(app);
        // run() is called directly, so the whole check finishes before this returns.
        new UpdateCheckTask(app, holder, new UpdateManager.UpdateContext(UpdateManager.getInstance(), app, holder)).run();
    }

    @Test
    public void forcedUpdateConfirmedInstallsAndRestarts() throws Exception {
        forcedUpdateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Await.until(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(200, pluginVersion());
        // The check stamped its time; the scheduled alarm, together with the killed process, is
        // what this test counts as the restart.
        assertTrue(prefs.getLong("check_download_last_time", -1) > 0);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void forcedUpdateCancelledResetsTheCheckAndExits() throws Exception {
        AlertDialog dialog = forcedUpdateDialog();
        // Not cancelable, so only the buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idled so that work the click posted to the main looper runs before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // The default here is 0, so reading -1 shows the click wrote -1 rather than leaving the
        // key unset.
        assertEquals(-1, prefs.getLong("check_download_last_time", 0));
        assertEquals(100, pluginVersion());
    }

    @Test
    public void updateNotForcedInstallsSilently() throws Exception {
        // 100 is not below 50, so needUpdate is false, while 100 below 200 gives existsUpdate
        // true: an update with no dialog.
        serve(200, 50, SIGNATURE);
        MzGameCenterPlatform.init(activity, "1001", "key");
        Await.until(() -> pluginVersion() == 200);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void checkAsksOnFirstRunThenAfter24HoursOnWifiOr72Otherwise() throws Exception {
        // No UpdateServer runs at this address, so the request cannot succeed; the first check
        // stamps the time anyway.
        setServer("http://127.0.0.1:1/update");
        check();
        long first = prefs.getLong("check_download_last_time", -1);
        assertTrue(first > 0);
        // 25 hours back is past 24 but short of 72, so the next check runs only on Wi-Fi.
        long dayAgo = System.currentTimeMillis() - 25 * HOUR;
        prefs.edit().putLong("check_download_last_time", dayAgo).commit();
        check();
        // The unchanged stamp shows the check was skipped off Wi-Fi.
        assertEquals(dayAgo, prefs.getLong("check_download_last_time", -1));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        check();
        // On Wi-Fi 25 hours exceeds 24, so the check runs and writes a newer time.
        assertTrue(prefs.getLong("check_download_last_time", -1) > dayAgo);
    }

    @Test
    public void serverErrorsInstallNothing() throws Exception {
        serve(200, 50, SIGNATURE);
        // UpdateServer answers 404 with the body "not found" for any other path, and the exception
        // carries that body as its message.
        setServer(server.url() + "/missing");
        try {
            UpdateRequest.requestUpdate(app);
            throw new AssertionError("no HttpLoadException");
        } catch (HttpLoadException expected) {
            assertEquals("not found", expected.getMessage());
        }
        // The check must get through the same error; the version is asserted unchanged at the end.
        check();
        // the download answers 404 too
        server.stop();
        // This file does not exist, so the server reports an empty digest and answers 404 for the
        // download.
        server = new UpdateServer(200, 50, new File(folder.getRoot(), "missing"));
        setServer(server.url());
        // Clearing the stamp left by the previous check keeps the next one from being skipped as
        // too recent.
        prefs.edit().clear().commit();
        check();
        assertEquals(100, pluginVersion());
    }

    @Test
    public void pluginNotMatchingTheDigestIsNotInstalled() throws Exception {
        serve(200, 50, SIGNATURE);
        UpdateInfo info = new UpdateInfo();
        info.mUpdateUrl = server.url().replace("/update", "/plugin");
        info.mDigest = "00000000000000000000000000000000";
        // A hand-built UpdateInfo skips the update request, so only the download and its digest
        // check run.
        PluginDownloader.downloadAndInstall(app, new OfflineUpdateLocator(), info, null);
        assertEquals(100, pluginVersion());
    }

    @Test
    public void unsignedPluginIsRetriedThreeTimesAndNotInstalled() throws Exception {
        // "0000" is not a signature the install accepts, so each install attempt fails.
        serve(200, 50, "0000");
        check();
        assertEquals(100, pluginVersion());
        // The installer's log must show the third retry.
        assertTrue(ShadowLog.getLogsForTag("PluginInstaller").stream()
                .anyMatch(log -> log.msg.equals("retry install plugin count:3")));
    }
}
