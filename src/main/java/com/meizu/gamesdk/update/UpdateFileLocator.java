/*
 * Base class for finding the update package file. Subclasses give the file name, and
 * getDownloadFile puts it in a hidden download folder under the external cache, or under the
 * internal cache when there is no external one.
 */
package com.meizu.gamesdk.update;

import android.content.Context;

import java.io.File;

/**
 * 下载文件路径查找器，在该路径查找已下载的更新文件并安装
 */
public abstract class UpdateFileLocator {
    private static final String sdkDirName = "meizu"+File.separatorChar+".game_sdk";

    public abstract String getFileName();

    public final File getDownloadFile(Context context) {
        File cacheDir = context.getExternalCacheDir();
        String path = (cacheDir != null ? cacheDir : context.getCacheDir())+File.separator+sdkDirName+File.separator+".download";
        String fileName = path + File.separator + getFileName();
        return new File(fileName);
    }
}
