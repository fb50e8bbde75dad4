/*
 * Lazily created singleton that holds state shared across the update flow: the pending UpdateInfo
 * and the locator holder. UpdateCheckTask and ActivityLauncher write them, and UpdateActivity and
 * UpdateDialogCallback read them. checkForUpdate starts the flow and returns at once.
 */
package com.meizu.gamesdk.update;

import android.content.Context;

import com.meizu.gamesdk.update.model.UpdateInfo;
import com.meizu.gamesdk.utils.AsyncExecutor;

public final class UpdateManager {

    public PluginDownloader.FileLocatorHolder locatorHolder;
    public UpdateInfo updateInfo;
    private static UpdateManager instance = null;

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public final void checkForUpdate(final Context context, final PluginDownloader.FileLocatorHolder locatorHolder, final UpdateCallback callback) {
        // The outer task only builds the UpdateContext and queues UpdateCheckTask as a second
        // task, so the caller's thread does no work.
        AsyncExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                final UpdateContext updateContext = new UpdateContext(UpdateManager.this, context, locatorHolder);
                AsyncExecutor.execute(new UpdateCheckTask(context, locatorHolder, updateContext));
            }
        });
    }

    public interface UpdateCallback{
    }

    /**
     * Bundles the manager, context and locator holder so the check task and ActivityLauncher can
     * reach them from other threads.
     */
    public final static class UpdateContext{
        final Context context;
        final PluginDownloader.FileLocatorHolder locatorHolder;
        final UpdateManager updateManager;
        UpdateContext(UpdateManager updateManager, Context context, PluginDownloader.FileLocatorHolder locatorHolder){
            this.updateManager = updateManager;
            this.context = context;
            this.locatorHolder = locatorHolder;
        }
    }
}
