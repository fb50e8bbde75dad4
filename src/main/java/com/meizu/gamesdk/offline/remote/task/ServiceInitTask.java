/*
 * Binds to the full service like every ServiceTask and passes init a request built from the app
 * info in AccountManager. setAppInfo must run first, or the request carries only the package name
 * and the type.
 */
package com.meizu.gamesdk.offline.remote.task;

import android.content.Context;
import android.os.RemoteException;

import com.meizu.gamecenter.aidl.GameCenterPlatform;
import com.meizu.gamesdk.remote.task.ServiceTask;
import com.meizu.gamesdk.utils.AccountManager;

/**
 * Hands the game's app info to the full game center service once init runs.
 */
public class ServiceInitTask extends ServiceTask {

    public ServiceInitTask(Context context) {
        super(context);
    }

    @Override
    protected void call(GameCenterPlatform platform) throws RemoteException {
        platform.init(newRequest(AccountManager.getInstance().getAppInfo()));
    }
}
