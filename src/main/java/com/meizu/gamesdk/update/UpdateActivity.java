/*
 * Hosts the update prompt. It reads the pending UpdateInfo from the UpdateManager singleton, which
 * must be set before launch, and shows an UpdateDialog. The dialog's confirm and cancel go to
 * UpdateDialogCallback, and its progress view is linked to the download listener.
 */
package com.meizu.gamesdk.update;

import android.app.Activity;
import android.os.Bundle;

import com.meizu.gamesdk.dialog.UpdateDialog;

public class UpdateActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpdateManager manager = UpdateManager.getInstance();
        UpdateDialog updateDialog = new UpdateDialog(this, manager.updateInfo);
        UpdateProgressView updateProgressView = new UpdateProgressView(this);
        ProgressListenerAdapter listenerAdapter = new ProgressListenerAdapter(updateProgressView);
        UpdateDialogCallback dialogCallback = new UpdateDialogCallback(manager, this, updateProgressView, listenerAdapter);
        updateDialog.setCallback(dialogCallback);
        updateDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
