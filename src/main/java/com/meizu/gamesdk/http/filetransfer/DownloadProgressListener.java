/*
 * Declares a callback that receives a download's progress as a percentage.
 */
package com.meizu.gamesdk.http.filetransfer;

public interface DownloadProgressListener {
    void onProgress(int percent);
}
