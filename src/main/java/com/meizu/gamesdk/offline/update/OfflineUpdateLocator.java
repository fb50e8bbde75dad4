/*
 * Overrides only the file name under which the offline plugin is downloaded.
 */
package com.meizu.gamesdk.offline.update;

import com.meizu.gamesdk.update.UpdateFileLocator;

/**
 * Where the offline game-service plugin is downloaded.
 */
public class OfflineUpdateLocator extends UpdateFileLocator {

    @Override
    public String getFileName() {
        return "com.meizu.gameservice.offline.jar";
    }
}
