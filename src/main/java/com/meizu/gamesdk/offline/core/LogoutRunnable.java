/*
 * Runs one logout call on the platform service with the game's appid, appkey and package name, and
 * passes itself to LogoutCallback, which reads its listener. If the service is null or the call
 * throws RemoteException, the listener is never called.
 */
package com.meizu.gamesdk.offline.core;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.meizu.gamesdk.model.callback.MzLoginListener;

final class LogoutRunnable implements Runnable {
	
	/**
	 * Package-private so LogoutCallback can reach it through the runnable.
	 */
	final MzLoginListener listener;
	private Context context;
	
	LogoutRunnable(Context context, MzLoginListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void run() {
		if (MzGameCenterPlatform.sGameCenterPlatform != null) {
			try {
				Bundle extra = new Bundle();
				extra.putString("appid", MzGameCenterPlatform.appId);
				extra.putString("appkey", MzGameCenterPlatform.appKey);
				// The application context is used, so the package name is the same whatever
				// context was passed in.
				extra.putString("packageName", context.getApplicationContext().getPackageName());
				
				MzGameCenterPlatform.sGameCenterPlatform.logout(extra,new LogoutCallback(this));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
