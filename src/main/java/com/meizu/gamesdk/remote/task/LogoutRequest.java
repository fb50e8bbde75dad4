/*
 * Binds to the full service and submits a request holding the stored app info. It neither clears
 * AccountManager's account nor waits for an answer.
 */
package com.meizu.gamesdk.remote.task;

import android.content.Context;
import android.os.RemoteException;

import com.meizu.gamecenter.aidl.GameCenterPlatform;
import com.meizu.gamesdk.utils.AccountManager;

/**
 * Tells the full game center service that the game signs out. Nothing is reported back.
 */
public class LogoutRequest extends ServiceTask {

    public LogoutRequest(Context context) {
        super(context);
    }

    @Override
    protected void call(GameCenterPlatform platform) throws RemoteException {
        platform.submit(newRequest(AccountManager.getInstance().getAppInfo()));
    }
}
