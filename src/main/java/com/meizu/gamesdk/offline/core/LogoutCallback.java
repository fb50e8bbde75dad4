/*
 * Handles the platform service's logout reply. A result is reported to the LogoutRunnable's
 * listener with an account built from the reply, and then the shared account info is cleared. An
 * error reports only the code and message and leaves the account info in place.
 */
package com.meizu.gamesdk.offline.core;

import android.os.Bundle;
import android.os.RemoteException;

import com.meizu.gameplatform.remote.PlatformCallback.Listener;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.utils.AccountManager;

final class LogoutCallback extends Listener {
	
	private LogoutRunnable runnable;
	
	LogoutCallback(LogoutRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onResult(Bundle data) throws RemoteException {
		int code = data.getInt("code");
		MzAccountInfo accountInfo = new MzAccountInfo(data.getString("user_name"),
				data.getString("uid"),
				data.getString("access_token"));
		String msg = data.getString("msg");
		// The listener runs before the account info is cleared, so it can still read the old
		// account from AccountManager.
		runnable.listener.onLoginResult(code, accountInfo, msg);
		//清除登陆信息
		AccountManager.getInstance().setAccountInfo(null);
	}

	@Override
	public void onNotify(Bundle data) throws RemoteException {
	}

	@Override
	public void onError(int code, String msg) throws RemoteException {
		// No account info is cleared on this path.
		runnable.listener.onLoginResult(code, null, msg);
	}
}
