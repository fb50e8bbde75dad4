package com.meizu.gamesdk.offline.platform;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.meizu.gamecenter.aidl.GameCenterPlatform;
import com.meizu.gamecenter.aidl.PlatformCallback;
import com.qihoo360.replugin.RePlugin;

/**
 * 对插件内提供的功能都做了catch。
 */
public class GameCenterPlatformProxy extends GameCenterPlatform.Stub {
    private final String TAG = GameCenterPlatformProxy.class.getSimpleName();
    private GameCenterPlatform platform;
    String mAppId = "";
    String mAppkey = "";

    public GameCenterPlatformProxy(){
        IBinder iBinder = RePlugin.fetchBinder("com.meizu.gameservice.offline", "PluginGameCenterPlatform");
        if(iBinder != null){
            platform = GameCenterPlatform.Stub.asInterface(iBinder);
        }
    }
    @Override
    public final void init(Bundle params) throws RemoteException {
        if(platform != null){
            mAppId = params.getString("appid");
            mAppkey = params.getString("appkey");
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
}
