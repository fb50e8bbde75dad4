/*
 * Stand-in for the offline game-service plugin, RePlugin's built-in plugin (its sign-in and billing
 * services are not rebuilt). It answers the SDK's calls, named under "action": login signs in an
 * account made from the request's values, logout signs it out, pay answers unpaid unless a test
 * calls setPaying(true), orderQueryConfirm confirms the orders paid since. It records what each
 * call receives.
 */
package com.meizu.gameservice.offline;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.meizu.gamecenter.aidl.GameCenterPlatform;
import com.meizu.gamecenter.aidl.PlatformCallback;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OfflineGamePlatform extends GameCenterPlatform.Stub {
    public static final String PLUGIN = "com.meizu.gameservice.offline";
    public static final String BINDER = "PluginGameCenterPlatform";
    public static final int VERSION = 100;
    public static final String VERSION_NAME = "1.0.0";

    private final Map<String, Bundle> received = new ConcurrentHashMap<>();
    private volatile boolean paying;
    private volatile Bundle account;
    private volatile int paidOrders;

    /**
     * What the call of that name last received, or null.
     */
    public Bundle received(String action) {
        return received.get(action);
    }

    /**
     * Only a test's own call makes pay succeed.
     */
    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    protected final void record(String action, Bundle params) {
        received.put(action, new Bundle(params));
    }

    private static Bundle result(Bundle values, int code, String msg) {
        Bundle result = values == null ? new Bundle() : new Bundle(values);
        result.putInt("code", code);
        result.putString("msg", msg);
        return result;
    }

    protected final void answer(String action, Bundle params, PlatformCallback callback) throws RemoteException {
        record(action, params);
        // the game is the one the request names, or else the one init named
        Bundle game = params.containsKey("appid") ? params : received.get("init");
        if (game == null || TextUtils.isEmpty(game.getString("appid")) || TextUtils.isEmpty(game.getString("appkey"))) {
            callback.onError(-1, "appid or appkey missing");
        } else if ("login".equals(action)) {
            String uid = Integer.toHexString((params.getString("packageName") + params.getString("appid")).hashCode());
            Bundle signedIn = new Bundle();
            signedIn.putString("uid", uid);
            signedIn.putString("user_name", "player_" + uid);
            signedIn.putString("access_token", UUID.randomUUID().toString());
            account = signedIn;
            callback.onResult(result(signedIn, 0, "登录成功"));
        } else if ("logout".equals(action)) {
            callback.onResult(result(account, -1, "退出"));
            account = null;
        } else if ("pay".equals(action)) {
            if (paying) {
                paidOrders++;
            }
            callback.onResult(paying ? result(params, 0, "支付成功") : result(params, 1, "未支付"));
        } else if ("orderQueryConfirm".equals(action)) {
            callback.onResult(result(null, 0, paidOrders + " orders confirmed"));
            paidOrders = 0;
        } else {
            callback.onError(-2, "unknown call " + action);
        }
    }

    @Override
    public void init(Bundle params) throws RemoteException {
        record("init", params);
    }

    @Override
    public void submit(Bundle params) throws RemoteException {
        record(params.getString("action"), params);
    }

    @Override
    public void report(Bundle params) throws RemoteException {
        record(params.getString("action"), params);
    }

    @Override
    public void request(Bundle params, PlatformCallback callback) throws RemoteException {
        answer(params.getString("action"), params, callback);
    }

    @Override
    public void query(Bundle params, PlatformCallback callback) throws RemoteException {
        answer(params.getString("action"), params, callback);
    }

    @Override
    public void execute(Bundle params, PlatformCallback callback) throws RemoteException {
        answer(params.getString("action"), params, callback);
    }

    @Override
    public void registerCallback(PlatformCallback callback) throws RemoteException {
    }
}
