/*
 * Runs on the main thread to publish the update context's locator holder on the manager and then
 * open UpdateActivity.
 */
package com.meizu.gamesdk.update;

import android.content.Intent;

final class ActivityLauncher implements Runnable {
    private UpdateManager.UpdateContext updateContext;
    ActivityLauncher(UpdateManager.UpdateContext updateContext){
        this.updateContext = updateContext;
    }
    @Override
    public final void run() {
        updateContext.updateManager.locatorHolder = this.updateContext.locatorHolder;
        Intent intent = new Intent(updateContext.context, UpdateActivity.class);
        // Needed because the context it starts from may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        updateContext.context.startActivity(intent);
    }
}
