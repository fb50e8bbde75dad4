/*
 * Stand-in for the binder of the full game center service, an app installed on the device (its
 * sign-in and billing services are not rebuilt). Its calls answer as the offline plugin stand-in
 * does, named by the call instead: request logs in, execute pays (unpaid unless a test calls
 * setPaying(true)), submit logs out, init records the game's app info.
 */
package com.meizu.gamecenter.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.meizu.gamecenter.aidl.PlatformCallback;
import com.meizu.gameservice.offline.OfflineGamePlatform;

public class GameCenterService extends OfflineGamePlatform {

    @Override
    public void submit(Bundle params) throws RemoteException {
        record("logout", params);
    }

    @Override
    public void request(Bundle params, PlatformCallback callback) throws RemoteException {
        answer("login", params, callback);
    }

    @Override
    public void execute(Bundle params, PlatformCallback callback) throws RemoteException {
        answer("pay", params, callback);
    }
}
