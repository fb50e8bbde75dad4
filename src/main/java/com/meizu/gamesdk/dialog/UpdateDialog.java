/*
 * Shows a two-button alert over the given activity and passes the button press to a
 * DialogCallback. setCallback must run before show, because onClick calls the callback without a
 * null check.
 */
package com.meizu.gamesdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.meizu.gamesdk.update.model.UpdateInfo;

/**
 * Asks for the forced plugin update. It can't be cancelled; each button calls back.
 */
public class UpdateDialog implements DialogInterface.OnClickListener {

    private final Activity activity;
    private DialogCallback callback;

    public UpdateDialog(Activity activity, UpdateInfo updateInfo) {
        this.activity = activity;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle("游戏服务更新")
                .setMessage("游戏服务需要更新后才能继续使用，更新完成后游戏将重新启动。")
                .setCancelable(false)
                .setPositiveButton("立即更新", this)
                .setNegativeButton("退出游戏", this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Since the dialog can't be cancelled, the only other button is the negative one, and it
        // counts as cancel.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            callback.onConfirm();
        } else {
            callback.onCancel();
        }
    }

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }
}
