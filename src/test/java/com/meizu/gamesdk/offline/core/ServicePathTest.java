/*
 * Checks that MzGameCenterPlatform sends init, login, pay and logout to the game center service
 * bound from an installed package when that package is new enough, and to the RePlugin offline
 * plugin otherwise. Each test starts from a fresh platform and no account, with the service's
 * package at version 4008005 and init already seen by both binders. The login and pay helpers push
 * each callback's arguments onto one shared queue and take the next entry, so a test must consume
 * every result it triggers, in order.
 */
package com.meizu.gamesdk.offline.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.meizu.gamecenter.service.GameCenterService;
import com.meizu.gamesdk.Await;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.utils.AccountManager;
import com.meizu.gameservice.offline.OfflineGamePlatform;
import com.qihoo360.replugin.RePlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The full game center service path: the service's package installed on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicePathTest {
    private static final String SERVICE = "com.meizu.gamecenter.service";
    /**
     * Each callback adds one array and each Await.take removes one, so a result left unread would
     * be picked up by the next take in the same test.
     */
    private final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
    private final GameCenterService service = new GameCenterService();
    private Activity activity;
    private OfflineGamePlatform plugin;

    @Before
    public void setUp() throws Exception {
        // Static state outlives a test: the platform is cleared so init starts over, and the
        // account is cleared so account asserts start from null.
        MzGameCenterPlatform.sGameCenterPlatform = null;
        AccountManager.getInstance().setAccountInfo(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // RePlugin hands out the one instance it stores, so this is the very binder the SDK calls,
        // and its records show what the SDK sent.
        plugin = (OfflineGamePlatform) RePlugin.fetchBinder(OfflineGamePlatform.PLUGIN, OfflineGamePlatform.BINDER);
        // the device's part: the service's package and its bound binder
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(SERVICE, GameCenterService.class.getName()), service);
        // Installed before init; versionBelowThresholdTakesThePluginPath reinstalls 4008004 after
        // init and login then goes to the plugin, so the version is still consulted after init.
        install(4008005);
        MzGameCenterPlatform.init(activity, "1001", "key");
        // Both binders get init, and not necessarily before init returns, so the wait covers both
        // before any test body runs.
        Await.until(() -> service.received("init") != null && plugin.received("init") != null);
    }

    private void install(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = SERVICE;
        info.versionCode = versionCode;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private MzAccountInfo login() throws Exception {
        MzGameCenterPlatform.login(activity, (code, account, msg) -> results.add(new Object[] {code, account}));
        return (MzAccountInfo) Await.take(results)[1];
    }

    private Object[] pay(Bundle payinfo) throws Exception {
        MzGameCenterPlatform.singlePay(activity, payinfo, (code, info, msg) -> results.add(new Object[] {code, info}));
        return Await.take(results);
    }

    @Test
    public void initHandsTheAppInfoToTheService() {
        assertEquals("1001", service.received("init").getString("appid"));
        assertEquals("key", service.received("init").getString("appkey"));
    }

    @Test
    public void loginThroughTheServiceStoresTheAccount() throws Exception {
        MzAccountInfo account = login();
        assertSame(account, AccountManager.getInstance().getAccountInfo());
        assertEquals(7, service.received("login").getInt("type"));
        assertNull(plugin.received("login"));
    }

    @Test
    public void versionBelowThresholdTakesThePluginPath() throws Exception {
        install(4008004);
        login();
        assertNull(service.received("login"));
        assertEquals("1001", plugin.received("login").getString("appid"));
    }

    @Test
    public void singlePayThroughTheServiceWhenSignedIn() throws Exception {
        login();
        // Only the service is set to pay, so the code 0 below can only come from the service.
        service.setPaying(true);
        Bundle payinfo = new Bundle();
        payinfo.putString("orderId", "o1");
        Object[] result = pay(payinfo);
        assertEquals(0, result[0]);
        assertEquals("o1", ((Bundle) result[1]).getString("orderId"));
        assertEquals(2, service.received("pay").getInt("type"));
        assertNull(plugin.received("pay"));
    }

    @Test
    public void singlePayFallsBackToThePluginWithTheServicesArgs() throws Exception {
        login();
        // The service stays unpaid and the plugin pays; the callback reports 0 while its bundle
        // holds code 1, as the service's unpaid answer does, and the plugin gets the same orderId
        // and type.
        plugin.setPaying(true);
        Bundle payinfo = new Bundle();
        payinfo.putString("orderId", "o1");
        Object[] result = pay(payinfo);
        assertEquals(0, result[0]);
        assertEquals(1, ((Bundle) result[1]).getInt("code"));
        assertEquals("o1", plugin.received("pay").getString("orderId"));
        assertEquals(2, plugin.received("pay").getInt("type"));
    }

    @Test
    public void logoutThroughTheServiceClearsTheAccount() throws Exception {
        MzAccountInfo account = login();
        // The service's submit records the logout and answers nothing, so the -1, the same account
        // object and the message all come from the SDK itself.
        MzGameCenterPlatform.logout(activity, (code, info, msg) -> results.add(new Object[] {code, info, msg}));
        Object[] result = Await.take(results);
        assertEquals(-1, result[0]);
        assertSame(account, result[1]);
        assertEquals("退出", result[2]);
        assertNull(AccountManager.getInstance().getAccountInfo());
        // The submit may reach the service after the callback has run, hence the wait rather than
        // a plain assert.
        Await.until(() -> service.received("logout") != null);
        assertNull(plugin.received("logout"));
    }
}
