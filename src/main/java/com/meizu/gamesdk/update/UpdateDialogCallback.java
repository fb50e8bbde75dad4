/*
 * Handles the user's answer to the update dialog. Confirming shows a dialog that can't be
 * dismissed, holding the progress view, and runs download and install on a new thread. It then
 * schedules the app's launch activity 100 ms ahead and kills the process, so the app restarts with
 * the new plugin. Cancelling resets the check time and kills the process, so turning down the
 * update closes the app.
 */
package com.meizu.gamesdk.update;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.meizu.gamesdk.dialog.UpdateDialog.DialogCallback;
import com.meizu.gamesdk.http.filetransfer.DownloadProgressListener;

final class UpdateDialogCallback implements DialogCallback {
    final DownloadProgressListener listener;
    private UpdateProgressView progressView;
    final UpdateManager updateManager;
    final Context context;
    UpdateDialogCallback(UpdateManager updateManager, Context context, UpdateProgressView progressView, DownloadProgressListener listener){
        this.updateManager = updateManager;
        this.context = context;
        this.progressView = progressView;
        this.listener = listener;
    }
    @Override
    public final void onConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        final float density = context.getResources().getDisplayMetrics().density;
        // 68 dp for the height and 30 dp for the margins are turned into pixels, rounding by
        // adding 0.5 before truncating; at density 2.0, 68*2+0.5 = 136.5 gives 136.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (68 * density + 0.5f));
        params.gravity = Gravity.CENTER_VERTICAL;
        int margin = (int) (30 * density + 0.5f);
        params.setMargins(margin, margin, margin, margin);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setOrientation(LinearLayout.VERTICAL);
        // This is the same view the listener updates, so download progress shows in this dialog.
        layout.addView(progressView, params);
        builder.setView(layout);
        // Can't be dismissed, since the process is about to be killed once the work finishes.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread; the timestamp is recorded afterwards whether or not
                // the install succeeded, and the restart always follows.
                PluginDownloader.downloadAndInstall(context, updateManager.locatorHolder.getFileLocator(), updateManager.updateInfo, listener);
                PluginDownloader.recordCheckTime(context);
                // 100ms 后重新启动应用，然后结束当前进程
                String packageName = context.getPackageName();
                // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request
                // code.
                PendingIntent restartIntent = PendingIntent.getActivity(context, 123456,
                        context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName),
                        PendingIntent.FLAG_CANCEL_CURRENT);
                ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }).start();
    }


    @Override
    public final void onCancel() {
        // Leaves the timestamp at -1, so the prompt comes back at the next launch, and then ends
        // the process.
        PluginDownloader.resetCheckTime(context);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
