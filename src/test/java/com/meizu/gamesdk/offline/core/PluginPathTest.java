/*
 * Exercises MzGameCenterPlatform through the offline plugin, reached from RePlugin as an
 * OfflineGamePlatform binder that records what each call received and answers it. Each test resets
 * the static platform and the stored account and builds a fresh activity. Most tests then init and
 * wait until the plugin has seen init, since later calls are skipped without it. Listener results
 * go into a shared queue as Object arrays that the tests unpack by position.
 */
package com.meizu.gamesdk.offline.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;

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
 * The plugin path: no full game center service on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginPathTest {
    /**
     * A blocking queue lets Await.take wait for a listener that fires after the call has returned.
     */
    private final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
    private Activity activity;
    private OfflineGamePlatform plugin;

    @Before
    public void setUp() {
        // Clearing the static platform makes each test start uninitialised, which
        // callsBeforeInitAreSkipped relies on.
        MzGameCenterPlatform.sGameCenterPlatform = null;
        AccountManager.getInstance().setAccountInfo(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = (OfflineGamePlatform) RePlugin.fetchBinder(OfflineGamePlatform.PLUGIN, OfflineGamePlatform.BINDER);
    }

    private void init(String appKey) throws Exception {
        MzGameCenterPlatform.init(activity, "1001", appKey);
        // init returns before the plugin receives the call, so the test waits until the plugin has
        // recorded it.
        Await.until(() -> plugin.received("init") != null);
    }

    private Object[] login() throws Exception {
        MzGameCenterPlatform.login(activity, (code, account, msg) -> results.add(new Object[] {code, account, msg}));
        return Await.take(results);
    }

    @Test
    public void initHandsTheAppInfoToThePlugin() throws Exception {
        init("key");
        // appid and appkey are the request keys that ServiceTask.newRequest also uses.
        assertEquals("1001", plugin.received("init").getString("appid"));
        assertEquals("key", plugin.received("init").getString("appkey"));
        assertEquals("key", AccountManager.getInstance().getAppInfo().getAppKey());
    }

    @Test
    public void loginGivesThePluginsAccount() throws Exception {
        init("key");
        Object[] result = login();
        MzAccountInfo account = (MzAccountInfo) result[1];
        assertEquals(0, result[0]);
        // The test sets none of these values; the SDK and the plugin supply them.
        assertEquals("player_" + account.getUid(), account.getName());
        assertEquals("100", plugin.received("login").getString("vc"));
        assertEquals("1.0.0", plugin.received("login").getString("vn"));
        assertEquals(activity.getPackageName(), plugin.received("login").getString("packageName"));
    }

    @Test
    public void loginErrorGivesANullAccount() throws Exception {
        // An empty app key makes the plugin answer with code -1 and the message below, and the
        // listener gets no account.
        init("");
        Object[] result = login();
        assertEquals(-1, result[0]);
        assertNull(result[1]);
        assertEquals("appid or appkey missing", result[2]);
    }

    @Test
    public void singlePayIsUnpaidUntilTheBillingPays() throws Exception {
        init("key");
        Bundle payinfo = new Bundle();
        payinfo.putString("orderId", "o1");
        MzGameCenterPlatform.singlePay(activity, payinfo, (code, info, msg) -> results.add(new Object[] {code, info}));
        Object[] unpaid = Await.take(results);
        // Before setPaying(true), the plugin reports code 1 and hands back the same Bundle the
        // game passed in.
        assertEquals(1, unpaid[0]);
        assertSame(payinfo, unpaid[1]);
        plugin.setPaying(true);
        MzGameCenterPlatform.singlePay(activity, payinfo, (code, info, msg) -> results.add(new Object[] {code, info}));
        // With paying on, the same order succeeds with code 0, and the plugin records its orderId.
        assertEquals(0, Await.take(results)[0]);
        assertEquals("o1", plugin.received("pay").getString("orderId"));
    }

    @Test
    public void logoutTellsTheListenerThenClearsTheAccount() throws Exception {
        init("key");
        MzAccountInfo account = (MzAccountInfo) login()[1];
        // Storing the account here lets the assertions below tell whether logout clears it before
        // or after calling the listener.
        AccountManager.getInstance().setAccountInfo(account);
        MzGameCenterPlatform.logout(activity, (code, info, msg) -> results.add(new Object[] {code, info,
                AccountManager.getInstance().getAccountInfo()}));
        Object[] result = Await.take(results);
        assertEquals(-1, result[0]);
        assertEquals(account.getUid(), ((MzAccountInfo) result[1]).getUid());
        // The listener still sees the stored account, so clearing comes after it runs; the wait
        // that follows lets that clearing finish asynchronously.
        assertSame(account, result[2]);
        Await.until(() -> AccountManager.getInstance().getAccountInfo() == null);
    }

    @Test
    public void onActivityCreateReachesThePlugin() throws Exception {
        init("key");
        // There is no wait here, so onActivityCreate must have reached the plugin by the time it
        // returns.
        MzGameCenterPlatform.onActivityCreate(activity);
        Bundle received = plugin.received("onActivityCreate");
        assertEquals("1001", received.getString("appid"));
        assertEquals("key", received.getString("appkey"));
        assertEquals(activity.getPackageName(), received.getString("packageName"));
    }

    @Test
    public void orderQueryConfirmGivesThePluginsAnswer() throws Exception {
        init("key");
        MzGameCenterPlatform.orderQueryConfirm(activity, (code, info, msg) -> results.add(new Object[] {code, msg}));
        Object[] result = Await.take(results);
        assertEquals(0, result[0]);
        // With no orders pending, the plugin confirms zero.
        assertEquals("0 orders confirmed", result[1]);
    }

    @Test
    public void submitSMSPayoffSendsItsValuesAsText() throws Exception {
        init("key");
        MzGameCenterPlatform.submitSMSPayoff("u1", 3, "o1", 6);
        Bundle received = plugin.received("submitSMSPayoff");
        assertEquals("u1", received.getString("uid"));
        // Numbers arrive as strings: the int 3 becomes "3", and 6 becomes "6.0", so the amount is
        // sent as a floating-point value.
        assertEquals("3", received.getString("source"));
        assertEquals("o1", received.getString("orderId"));
        assertEquals("6.0", received.getString("moneny"));
    }

    @Test
    public void callsBeforeInitAreSkipped() throws Exception {
        MzGameCenterPlatform.login(activity, (code, account, msg) -> results.add(new Object[] {code}));
        MzGameCenterPlatform.singlePay(activity, new Bundle(), (code, info, msg) -> results.add(new Object[] {code}));
        MzGameCenterPlatform.logout(activity, (code, account, msg) -> results.add(new Object[] {code}));
        MzGameCenterPlatform.onActivityCreate(activity);
        MzGameCenterPlatform.submitSMSPayoff("u1", 3, "o1", 6);
        // This uses a fixed sleep rather than Await because nothing should arrive; 200 ms gives
        // background work time to show up if any call were sent.
        Thread.sleep(200);
        assertNull(results.poll());
        assertNull(plugin.received("onActivityCreate"));
        assertNull(plugin.received("submitSMSPayoff"));
    }
}
