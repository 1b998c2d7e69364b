package com.zenvelix.android.so.fremoter.downloader.defaultDownload;

import com.zenvelix.android.so.fremoter.FRemoter;
import com.zenvelix.android.so.fremoter.RemoteObject;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadRequest;

/**
 * One download of DefaultDownloader. run() builds the request once and hands it to the Downloader;
 * pause stops the running download without reporting it, and resume runs the task again with the
 * same request and listener.
 */
abstract class DownloadTask implements Runnable {
    protected RemoteObject remoteObject;
    protected DownloadRequest request;
    protected DefaultDownloadListener listener;
    /**
     * The Downloader's id of the last submitted run, 0 before the first.
     */
    protected int id;
    private boolean paused;

    synchronized void pause() {
        // Before the first submit, id is 0 and there is nothing to suspend. A second pause does
        // nothing.
        if (!paused && id != 0) {
            paused = true;
            Downloader.getInstance().suspend(id);
        }
    }

    synchronized void resume() {
        if (paused) {
            // Resume resubmits the whole task through FRemoter, so run() must cope with running
            // again.
            paused = false;
            FRemoter.getInstance().execute(this);
        }
    }
}
