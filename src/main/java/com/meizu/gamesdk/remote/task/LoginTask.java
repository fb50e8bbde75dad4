/*
 * Sends a login request with the game's app info to the full service and turns the Bundle reply
 * into an MzAccountInfo for the game's MzLoginListener. The service answers through the Listener:
 * onResult gives a code and an account, onError gives a code with no account, and onNotify is
 * ignored.
 */
package com.meizu.gamesdk.remote.task;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import com.meizu.gamecenter.aidl.GameCenterPlatform;
import com.meizu.gameplatform.remote.PlatformCallback.Listener;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.model.GameAppInfo;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.utils.AccountManager;

/**
 * Login through the full game center service. A successful login (code 0) is stored.
 */
public class LoginTask extends ServiceTask {
    private final MzLoginListener listener;
    private final GameAppInfo appInfo;

    public LoginTask(Activity activity, MzLoginListener listener, GameAppInfo appInfo) {
        super(activity);
        this.listener = listener;
        this.appInfo = appInfo;
    }

    @Override
    protected void call(GameCenterPlatform platform) throws RemoteException {
        platform.request(newRequest(appInfo), new Listener() {
            @Override
            public void onResult(Bundle data) throws RemoteException {
                // The account is built from the reply whatever the code, so the listener receives
                // it even on failure; absent keys give null fields.
                int code = data.getInt("code");
                MzAccountInfo accountInfo = new MzAccountInfo(data.getString("user_name"),
                        data.getString("uid"), data.getString("access_token"));
                if (code == 0) {
                    // Only code 0 replaces the stored account; any other code leaves the previous
                    // account in AccountManager.
                    AccountManager.getInstance().setAccountInfo(accountInfo);
                }
                listener.onLoginResult(code, accountInfo, data.getString("msg"));
            }

            @Override
            public void onNotify(Bundle data) throws RemoteException {
            }

            @Override
            public void onError(int code, String msg) throws RemoteException {
                // onError neither touches AccountManager nor builds an account.
                listener.onLoginResult(code, null, msg);
            }
        });
    }
}
