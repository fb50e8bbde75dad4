/*
 * Decides on a background thread whether to ask the server for an update, using the stored
 * last-check time to space checks out, and then acts on the answer. A required update resets the
 * timestamp and posts ActivityLauncher to the main thread to show the prompt. An optional update
 * is downloaded and installed silently on this thread.
 */
package com.meizu.gamesdk.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.meizu.gamesdk.net.request.UpdateRequest;
import com.meizu.gamesdk.update.model.UpdateInfo;

/**
 *
 * 此类将在后台线程中执行
 */
final class UpdateCheckTask implements Runnable {
    private Context context;
    private PluginDownloader.FileLocatorHolder locatorHolder;
    private UpdateManager.UpdateContext updateContext;

    UpdateCheckTask(Context context, PluginDownloader.FileLocatorHolder locatorHolder, UpdateManager.UpdateContext updateContext){
        this.context = context;
        this.locatorHolder = locatorHolder;
        this.updateContext = updateContext;
    }

    @Override
    public final void run() {
        boolean shouldRequestForUpdate = false;
        // -1 means the app has never checked or resetCheckTime has run, which forces a request
        // right away.
        long lastTime = PreferenceManager.getDefaultSharedPreferences(context).
                getLong("check_download_last_time", -1L);
        if (lastTime == -1L) {
            // The time is recorded before the request, so a failed request still waits out the
            // full interval.
            PluginDownloader.recordCheckTime(context);
            shouldRequestForUpdate = true;
        } else {
            boolean isWifi = false;
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != manager) {
                final NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    // Only an available Wi-Fi connection counts as Wi-Fi; no network or a missing
                    // service falls under the 72-hour rule.
                    isWifi = info.getType() == ConnectivityManager.TYPE_WIFI;
                }
            }
            if (isWifi) {
                //当前是wifi网络:
                if (System.currentTimeMillis() - lastTime > 24 * 60 * 60 * 1000L) {
                    PluginDownloader.recordCheckTime(context);
                    shouldRequestForUpdate = true;
                }
            } else {
                //当前是非wifi网络:
                if (System.currentTimeMillis() - lastTime > 72 * 60 * 60 * 1000L) {
                    PluginDownloader.recordCheckTime(context);
                    shouldRequestForUpdate = true;
                }
            }
        }

        if (shouldRequestForUpdate) {
            UpdateInfo updateInfo = null;
            try {
                // A failed request leaves updateInfo null, so nothing further happens.
                updateInfo = UpdateRequest.requestUpdate(context);
            } catch (HttpLoadException e) {
                Log.w("requestUpdateBlockUi", e);
            }
            if (updateInfo != null && (updateInfo.mNeedUpdate || updateInfo.mExistsUpdate)) {
                if (updateInfo.mNeedUpdate) {
                    // Reset so that if the user leaves without updating, the next run checks again
                    // at once.
                    PluginDownloader.resetCheckTime(context);
                    if(updateContext != null){
                        // Set before the launch is posted, because UpdateActivity reads updateInfo
                        // from the manager in onCreate.
                        updateContext.updateManager.updateInfo = updateInfo;
                        ActivityLauncher launcher = new ActivityLauncher(updateContext);
                        new Handler(Looper.getMainLooper()).post(launcher);
                    }
                } else {
                    if(updateContext != null){
                        // The silent path passes a null listener, so no progress is shown.
                        PluginDownloader.downloadAndInstall(updateContext.context, updateContext.locatorHolder.getFileLocator(), updateInfo, null);
                    }
                }
            }
        }
    }
}
