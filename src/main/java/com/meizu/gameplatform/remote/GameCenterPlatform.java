/*
 * Declares, in a class that can't be instantiated, the interface a game platform offers the SDK.
 * init, onActivityCreate and submitSMSPayoff take only a Bundle, orderQueryConfirm takes only a
 * Listener, and login, logout and pay take both; every call may throw RemoteException.
 */
package com.meizu.gameplatform.remote;

import android.os.Bundle;
import android.os.RemoteException;

import com.meizu.gameplatform.remote.PlatformCallback.Listener;

/**
 * The SDK's side of the game platform.
 */
public final class GameCenterPlatform {

    private GameCenterPlatform() {
    }

    /**
     * The calls MzGameCenterPlatform makes on the platform.
     */
    public interface Service {
        void init(Bundle params) throws RemoteException;

        void login(Bundle params, Listener callback) throws RemoteException;

        void logout(Bundle params, Listener callback) throws RemoteException;

        void pay(Bundle params, Listener callback) throws RemoteException;

        void onActivityCreate(Bundle params) throws RemoteException;

        void orderQueryConfirm(Listener callback) throws RemoteException;

        void submitSMSPayoff(Bundle params) throws RemoteException;
    }
}
