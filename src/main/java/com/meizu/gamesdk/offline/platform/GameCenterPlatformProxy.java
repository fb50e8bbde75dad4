/*
 * Forwards game center calls from the SDK to a binder fetched from the offline game service
 * plugin. Every failure is caught and logged, so a missing or broken plugin never throws into the
 * caller. The constructor looks up the binder once; when it is absent, every method quietly does
 * nothing. Named entry points such as login or pay copy their bundle, tag the copy with an action
 * string and send it down one of the generic channels: request, execute, query, report or submit.
 * init has to run before orderQueryConfirm, because init is where the app id and key are saved.
 */
package com.meizu.gamesdk.offline.platform;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.meizu.gamecenter.aidl.GameCenterPlatform;
import com.meizu.gamecenter.aidl.PlatformCallback;
import com.meizu.gameplatform.remote.PlatformCallback.Listener;
import com.qihoo360.replugin.RePlugin;

/**
 * 对插件内提供的功能都做了catch。
 * The SDK's calls reach the plugin through its own calls, the call named under "action".
 */
public class GameCenterPlatformProxy extends GameCenterPlatform.Stub
        implements com.meizu.gameplatform.remote.GameCenterPlatform.Service {
    public static final String ACTION = "action";
    private final String TAG = GameCenterPlatformProxy.class.getSimpleName();
    /**
     * Null when the plugin binder could not be fetched at construction; each forwarding method
     * checks it and then does nothing.
     */
    private GameCenterPlatform platform;
    /**
     * Saved by init and reused by orderQueryConfirm, which takes no bundle of its own; both stay
     * empty strings until init gets past its null check.
     */
    String mAppId = "";
    String mAppkey = "";

    public GameCenterPlatformProxy(){
        // A null binder here leaves platform null for the object's whole life, since it is never
        // fetched again.
        IBinder iBinder = RePlugin.fetchBinder("com.meizu.gameservice.offline", "PluginGameCenterPlatform");
        if(iBinder != null){
            platform = GameCenterPlatform.Stub.asInterface(iBinder);
        }
    }
    @Override
    public final void init(Bundle params) throws RemoteException {
        if(platform != null){
            // These fields are set only when the plugin is present, so without a plugin
            // orderQueryConfirm sends empty strings.
            mAppId = params.getString("appid");
            mAppkey = params.getString("appkey");
            // Catching Exception also catches the RemoteException that the binder call can throw,
            // so despite the throws clause, failures only reach the log.
            try {
                platform.init(params);
            }catch (Exception  e) {
                Log.w(TAG, e);
            }
        }
    }

    @Override
    public final void submit(Bundle params) throws RemoteException {
        if(platform != null){
            try {
                platform.submit(params);
            }catch (Exception  e) {
                Log.w(TAG, e);
            }
        }
    }

    @Override
    public final void report(Bundle params) throws RemoteException {
        if(platform != null){
            try {
                platform.report(params);
            }catch (Exception  e) {
                Log.w(TAG, e);
            }
        }
    }

    @Override
    public final void request(Bundle params, PlatformCallback callback) throws RemoteException {
        if(platform != null){
            try {
                platform.request(params, callback);
            }catch (Exception  e) {
                Log.w(TAG, e);
            }
        }
    }

    @Override
    public final void query(Bundle params, PlatformCallback callback) throws RemoteException {
        if(platform != null){
            try {
                platform.query(params, callback);
            }catch (Exception  e) {
                Log.w(TAG, e);
            }
        }
    }

    @Override
    public final void execute(Bundle params, PlatformCallback callback) throws RemoteException {
        if(platform != null){
            try {
                platform.execute(params, callback);
            }catch (Exception  e) {
                Log.w(TAG, e);
            }
        }
    }

    @Override
    public final void registerCallback(PlatformCallback callback) throws RemoteException {
        if(platform != null){
            try {
                platform.registerCallback(callback);
            }catch (Exception  e) {
                Log.w(TAG, e);
            }
        }
    }

    /**
     * A copy of the params that names the call, so the caller's bundle is left as it was.
     */
    private static Bundle named(Bundle params, String action) {
        Bundle named = new Bundle(params);
        // Any "action" key already in params is overwritten in the copy.
        named.putString(ACTION, action);
        return named;
    }

    @Override
    public final void login(Bundle params, Listener callback) throws RemoteException {
        // login and logout use the request channel, so their results reach the listener the same
        // way request delivers them.
        request(named(params, "login"), callback);
    }

    @Override
    public final void logout(Bundle params, Listener callback) throws RemoteException {
        request(named(params, "logout"), callback);
    }

    @Override
    public final void pay(Bundle params, Listener callback) throws RemoteException {
        // pay goes through execute rather than request.
        execute(named(params, "pay"), callback);
    }

    @Override
    public final void orderQueryConfirm(Listener callback) throws RemoteException {
        // Builds a fresh bundle from the id and key saved by init; before init both are empty
        // strings.
        Bundle params = new Bundle();
        params.putString("appid", mAppId);
        params.putString("appkey", mAppkey);
        query(named(params, "orderQueryConfirm"), callback);
    }

    @Override
    public final void onActivityCreate(Bundle params) throws RemoteException {
        // onActivityCreate and submitSMSPayoff carry no callback, so they use the report and
        // submit channels.
        report(named(params, "onActivityCreate"));
    }

    @Override
    public final void submitSMSPayoff(Bundle params) throws RemoteException {
        submit(named(params, "submitSMSPayoff"));
    }
}
