/*
 * Base class for one-shot calls on the full game center service. execute binds with an intent for
 * an explicit package; onServiceConnected hands the GameCenterPlatform behind the binder to the
 * subclass's call and then unbinds at once. Subclasses build their Bundle with newRequest, which
 * reads the type stored by the latest execute. A RemoteException from call is only logged.
 */
package com.meizu.gamesdk.remote.task;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.meizu.gamecenter.aidl.GameCenterPlatform;
import com.meizu.gamesdk.model.model.GameAppInfo;

/**
 * Binds to the full game center service, makes one call on its GameCenterPlatform and unbinds.
 */
public abstract class ServiceTask implements ServiceConnection {
    private static final String TAG = "ServiceTask";
    public static final String SERVICE_PACKAGE = "com.meizu.gamecenter.service";

    protected final Context context;
    private int type;

    protected ServiceTask(Context context) {
        // Only the application context is kept, so the binding isn't tied to the lifetime of a
        // passed-in Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The app info, the package name and the request's type.
     */
    protected final Bundle newRequest(GameAppInfo appInfo) {
        Bundle request = new Bundle();
        // A null app info leaves out appid and appkey, so the request still carries the package
        // name and the type.
        if (appInfo != null) {
            request.putString("appid", appInfo.getAppId());
            request.putString("appkey", appInfo.getAppKey());
        }
        request.putString("packageName", context.getPackageName());
        // The type is whatever the last execute stored; execute() stores 0.
        request.putInt("type", type);
        return request;
    }

    public final void execute() {
        execute(0);
    }

    /**
     * The type goes with the request.
     */
    public final void execute(int type) {
        this.type = type;
        Intent intent = new Intent(GameCenterPlatform.class.getName()).setPackage(SERVICE_PACKAGE);
        // When bindService returns false, only a warning is logged; call never runs and the caller
        // isn't told.
        if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            Log.w(TAG, "game center service not bound");
        }
    }

    protected abstract void call(GameCenterPlatform platform) throws RemoteException;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            call(GameCenterPlatform.Stub.asInterface(service));
        } catch (RemoteException e) {
            Log.w(TAG, e);
        } finally {
            // Unbinding in finally runs even when call throws, so each connection made here is
            // released.
            context.unbindService(this);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
