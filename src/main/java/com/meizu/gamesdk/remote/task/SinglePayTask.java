/*
 * Merges the game's app info and the order into one request, calls execute on the full service and
 * reports the reply to an MzPayListener.
 */
package com.meizu.gamesdk.remote.task;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import com.meizu.gamecenter.aidl.GameCenterPlatform;
import com.meizu.gameplatform.remote.PlatformCallback.Listener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.GameAppInfo;
import com.meizu.gamesdk.model.model.MzBuyInfo;

/**
 * Pays an order through the full game center service. The listener gets the pay args the
 * service returns.
 */
public class SinglePayTask extends ServiceTask {
    private final MzPayListener listener;
    private final GameAppInfo appInfo;
    private final MzBuyInfo buyInfo;

    public SinglePayTask(Activity activity, MzPayListener listener, GameAppInfo appInfo, MzBuyInfo buyInfo) {
        super(activity);
        this.listener = listener;
        this.appInfo = appInfo;
        this.buyInfo = buyInfo;
    }

    @Override
    protected void call(GameCenterPlatform platform) throws RemoteException {
        Bundle request = newRequest(appInfo);
        // putAll overwrites same-named keys, so an order key such as type or appid replaces the
        // value newRequest put there.
        request.putAll(buyInfo.toBundle());
        platform.execute(request, new Listener() {
            @Override
            public void onResult(Bundle data) throws RemoteException {
                // The whole reply Bundle is passed on, so the listener sees every key the service
                // returned, code and msg included.
                listener.onPayResult(data.getInt("code"), data, data.getString("msg"));
            }

            @Override
            public void onNotify(Bundle data) throws RemoteException {
            }

            @Override
            public void onError(int code, String msg) throws RemoteException {
                // On error the listener gets a null Bundle, so it must check before reading pay
                // arguments.
                listener.onPayResult(code, null, msg);
            }
        });
    }
}
