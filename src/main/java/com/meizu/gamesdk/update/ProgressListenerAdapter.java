/*
 * Passes download progress to the dialog's progress view; setProgress posts its redraw, so the
 * download thread can call this directly.
 */
package com.meizu.gamesdk.update;

import com.meizu.gamesdk.http.filetransfer.DownloadProgressListener;

final class ProgressListenerAdapter implements DownloadProgressListener {

    private UpdateProgressView progressView;
    ProgressListenerAdapter(UpdateProgressView progressView){
        this.progressView = progressView;
    }
    @Override
    public final void onProgress(final int percent) {
        progressView.setProgress(percent);
    }
}
