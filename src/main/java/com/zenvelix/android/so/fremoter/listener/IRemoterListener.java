package com.zenvelix.android.so.fremoter.listener;

import com.zenvelix.android.so.fremoter.RemoteObject;

/**
 * Hears the steps of one remote object's download and load; RemoteObject calls it and catches what
 * it throws.
 */
public interface IRemoterListener {
    /**
     * Only onStartDownload and onDownloadDone name the object; the other calls carry none.
     */
    void onStartDownload(RemoteObject remoteObject);

    void onProgress(int bytesWritten, int totalSize);

    void onDownloadDone(RemoteObject remoteObject);

    void onFailed(int errorCode, String msg);

    void onUnzipDone();

    void onSaveDone();

    /**
     * The file's bytes for a file, null for a so, which is loaded into the process instead.
     */
    void onLoadDone(byte[] file);
}
