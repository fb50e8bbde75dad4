/*
 * Static entry point for the game. init stores appId and appKey in shared statics and
 * AccountManager and creates the platform proxy. It then starts the platform init and, when the
 * game center service package is installed at version 4008005 or higher, a service init on a
 * background thread, and schedules an update check. singlePay, login and logout use that same
 * version test: if it passes (and, for pay and logout, an account is stored) they use remote
 * tasks; otherwise they call the proxy. Every proxy call does nothing while sGameCenterPlatform is
 * null, so init must run first, and its listener is then never called.
 */
package com.meizu.gamesdk.offline.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.meizu.gameplatform.remote.GameCenterPlatform;
import com.meizu.gameplatform.remote.PlatformCallback.Listener;
import com.meizu.gamesdk.remote.task.LoginTask;
import com.meizu.gamesdk.remote.task.LogoutRequest;
import com.meizu.gamesdk.remote.task.SinglePayTask;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.GameAppInfo;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.model.model.MzBuyInfo;
import com.meizu.gamesdk.offline.remote.task.ServiceInitTask;
import com.meizu.gamesdk.offline.platform.GameCenterPlatformProxy;
import com.meizu.gamesdk.update.PluginDownloader;
import com.meizu.gamesdk.update.UpdateManager;
import com.meizu.gamesdk.utils.AccountManager;
import com.meizu.gamesdk.utils.AsyncExecutor;
import com.meizu.gamesdk.utils.PackageUtils;
import com.qihoo360.replugin.RePlugin;

/**
 * 游戏sdk初始化，登陆，登出等相关接口，使用游戏平台灵活集成
 * 
 */
public class MzGameCenterPlatform {
	/**
	 * Shared with LogoutRunnable; created only by init and never reset.
	 */
	static GameCenterPlatform.Service sGameCenterPlatform;

	/**  游戏的appId  */
	static String appId;
	/**  游戏的appKey  */
	static String appKey;

	/**
	 * 初始化游戏sdk
	 * <p>
	 * 
	 * @param context
	 *  context对象
     * @param appId 
     *  游戏的 appId
     * @param appKey 
     *  游戏的 appKey
	 *
	 */
	public static final synchronized void init(final Context context, final String appId, final String appKey) {
		Log.i("MzGameSDK", "call initInterfaceOff");
		// Stored before any task starts, so the background tasks and later calls read the new
		// values.
		MzGameCenterPlatform.appId = appId;
		MzGameCenterPlatform.appKey = appKey;
		AccountManager.getInstance().setAppInfo(new GameAppInfo(appId, appKey));
		
		// Repeated init calls keep the first proxy but still rerun the init tasks with the new
		// appId and appKey.
		if (sGameCenterPlatform == null) {
			sGameCenterPlatform = new GameCenterPlatformProxy();
		}
		AsyncExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				// The init result is not checked; a RemoteException is only printed.
				if (sGameCenterPlatform != null) {
					Bundle args = new Bundle();
					args.putString("appid", appId);
					args.putString("appkey", appKey);
					
					try {
						sGameCenterPlatform.init(args);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				//已安装且版本足够时,调用一次完全体service的初始化接口
				if (PackageUtils.isInstalled(context, "com.meizu.gamecenter.service")) {
					if (PackageUtils.getVersionCode("com.meizu.gamecenter.service", context) >= 4008005) {
						new ServiceInitTask(context).execute();
					}
				}
			}
		});
		// Runs as its own task, separate from the init task above, with UpdateCallbackImpl as the
		// callback.
		AsyncExecutor.schedule(new Runnable() {
			@Override
			public void run() {
				// check update
				UpdateManager.getInstance().checkForUpdate(context, new PluginDownloader.FileLocatorHolder(context),
						new UpdateCallbackImpl());
			}
		});
	}
	
	/**
	 * 单机支付拉起支付页面接口
	 * <p>
	 * @param activity 当前activity
	 * 
	 * @param payinfo 支付参数
	 * 
	 * @param listener 支付结果回调
	 */
	public static final void singlePay(final Activity activity, final Bundle payinfo, final MzPayListener listener) {
		Log.i("MzGameSDK", "call singlePayInterface");
		// All three conditions are needed for the service path. A missing package, a version below
		// 4008005 or no stored account sends the payment straight to the plugin.
		if (PackageUtils.isInstalled(activity, "com.meizu.gamecenter.service") && PackageUtils.getVersionCode("com.meizu.gamecenter.service", activity) >= 4008005 && AccountManager.getInstance().getAccountInfo() != null) {
			new SinglePayTask(activity, new MzPayListener() {

				@Override
				public void onPayResult(int code, Bundle args, String msg) {
					// 结果码不是0或2时改用插件支付
					if (code == 0 || code == 2) {
						listener.onPayResult(code, args, msg);
					} else {
						// On fallback the plugin gets args from the failed result, not the
						// original payinfo.
						singlePayByPlugin(args, listener);
					}
				}
			}, new GameAppInfo(appId, appKey), MzBuyInfo.fromBundle(payinfo)).execute(2);
		}else {
			// Runs on the caller's thread, unlike login, which always moves to a background task.
			singlePayByPlugin(payinfo, listener);
		}
	}

	/**
	 * On success the listener gets back the payinfo passed in, not the reply's data. On error it
	 * gets null args. A null proxy or a RemoteException means no callback at all.
	 */
	private static final void singlePayByPlugin(final Bundle payinfo, final MzPayListener listener) {
		if (sGameCenterPlatform != null) {
			try {
				sGameCenterPlatform.pay(payinfo, new Listener() {

					@Override
					public void onResult(Bundle data) throws RemoteException {
						int code = data.getInt("code");
						String msg = data.getString("msg");
						listener.onPayResult(code, payinfo, msg);
					}

					@Override
					public void onNotify(Bundle data) throws RemoteException {
					}

					@Override
					public void onError(int code, String msg) throws RemoteException {
						listener.onPayResult(code, null, msg);
					}
				});
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 游戏登陆接口
	 * @param activity 当前activity
	 * @param listener 登录结果回调
	 *
	 */
	public static final void login(final Activity activity, final MzLoginListener listener) {
		Log.i("MzGameSDK", "call loginInterfaceOff");
		AsyncExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				// The test runs on the background thread so the package lookup stays off the
				// caller's thread.
				if (PackageUtils.isInstalled(activity, "com.meizu.gamecenter.service") && PackageUtils.getVersionCode("com.meizu.gamecenter.service", activity) >= 4008005) {
					new LoginTask(activity, listener, new GameAppInfo(appId, appKey)).execute(7);
				}else {
					if (sGameCenterPlatform != null) {
						try {
							Bundle extra = new Bundle();
							extra.putString("appid", appId);
							extra.putString("appkey", appKey);
							extra.putString("packageName", activity.getApplication().getPackageName());
							
							PackageInfo pInfo = RePlugin.fetchPackageInfo("com.meizu.gameservice.offline");
							// vc and vn come from the offline plugin's package info; with no info
							// both become "0".
							extra.putString("vc", String.valueOf(pInfo != null ? pInfo.versionCode : 0));
							extra.putString("vn", String.valueOf(pInfo != null ? pInfo.versionName : 0));
							
							// LoginCallback only forwards the reply; it does not store the account
							// in AccountManager.
							sGameCenterPlatform.login(extra, new LoginCallback(listener));
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	
	/**
	 * 游戏登出接口
	 * <p>
	 * @param context 上下文
	 * @param listener 登录结果回调
	 *
	 */
	public static final void logout(final Context context, final MzLoginListener listener) {
		Log.i("MzGameSDK", "call logoutInterfaceOff");
		// On the service path the listener is called at once with code -1, the current account and
		// a fixed message, without waiting for LogoutRequest. The account is cleared only after
		// the listener returns.
		if (PackageUtils.isInstalled(context, "com.meizu.gamecenter.service") && PackageUtils.getVersionCode("com.meizu.gamecenter.service", context) >= 4008005 && AccountManager.getInstance().getAccountInfo() != null) {
			new LogoutRequest(context).execute();
			listener.onLoginResult(-1, AccountManager.getInstance().getAccountInfo(), "退出");
			AccountManager.getInstance().setAccountInfo(null);
		}else {
			// The plugin path runs off the caller's thread; LogoutCallback reports the result and
			// clears the account.
			AsyncExecutor.execute(new LogoutRunnable(context, listener));
		}
	}
	
	/**
	 * 供游戏主Activity的onCreate方法调用。
	 * 
	 * @param activity 游戏的主Activity
	 */
	public static final void onActivityCreate(Activity activity) {
		if (sGameCenterPlatform != null) {
			try {
				Bundle extra = new Bundle();
				extra.putString("appid", appId);
				extra.putString("appkey", appKey);
				extra.putString("packageName", activity.getApplication().getPackageName());
				
				sGameCenterPlatform.onActivityCreate(extra);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 游戏订单查询确认接口
	 *
	 */
	@Deprecated
	public static final void orderQueryConfirm(final Activity activity, final MzPayListener listener) {
		Log.i("MzGameSDK", "call orderQueryConfirmInterface");
		if (sGameCenterPlatform != null) {
			try {
				sGameCenterPlatform.orderQueryConfirm(new Listener() {
					@Override
					public void onResult(Bundle data) throws RemoteException {
						int code = data.getInt("code");
						String msg = data.getString("msg");
						// Both outcomes report null args; only code and msg come from the reply.
						listener.onPayResult(code, null, msg);
					}

					@Override
					public void onNotify(Bundle data) throws RemoteException {
					}

					@Override
					public void onError(int code, String msg) throws RemoteException {
						listener.onPayResult(code, null, msg);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 提交短信支付订单
	 * <p>
	 * @param uid： 用户ID
	 * @param source： 消息类型
	 * @param orderId：订单号
	 * @param amount：金额
	 *
	 */
	public static final void submitSMSPayoff(String uid, int source, String orderId, double amount) {
		Log.i("MzGameSDK", "call submitSMSPayoffInterface");
		if (sGameCenterPlatform != null) {
			Bundle bundle = new Bundle();
			bundle.putString("uid", uid);
			// Every value is sent as a string; for example an amount of 6 becomes "6.0" under the
			// key moneny.
			bundle.putString("source", String.valueOf(source));
			bundle.putString("orderId", orderId);
			bundle.putString("moneny", String.valueOf(amount));
			
			try {
				sGameCenterPlatform.submitSMSPayoff(bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Turns the plugin login reply into an MzAccountInfo from the user_name, uid and access_token
	 * keys; errors report a null account.
	 */
	static final class LoginCallback extends Listener {
		
		private MzLoginListener listener;
		
		public LoginCallback(MzLoginListener listener) {
			this.listener = listener;
		}

		@Override
		public void onResult(Bundle data) throws RemoteException {
			int code = data.getInt("code");
			MzAccountInfo accountInfo = new MzAccountInfo(data.getString("user_name"), 
					data.getString("uid"), 
					data.getString("access_token"));
			String msg = data.getString("msg");
			listener.onLoginResult(code, accountInfo, msg);
		}

		@Override
		public void onNotify(Bundle data) throws RemoteException {
		}

		@Override
		public void onError(int code, String msg) throws RemoteException {
			listener.onLoginResult(code, null, msg);
		}
	}
}
