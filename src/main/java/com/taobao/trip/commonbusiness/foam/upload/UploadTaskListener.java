package com.taobao.trip.commonbusiness.foam.upload;

/**
 * Told how an upload goes: compressing, waiting, started, paused, resumed, progress, and its end
 * (the URL, a failure message, or cancelled).
 */
public interface UploadTaskListener {
    /**
     * ZenvelixPhotoUploader calls this first, before the upload is handed to the helper.
     */
    void onCompress(PhotoTask task);

    void onWait(PhotoTask task);

    void onStart(PhotoTask task);

    void onPause(PhotoTask task);

    void onResume(PhotoTask task);

    void onProgress(PhotoTask task, int progress);

    void onSuccess(PhotoTask task, String url);

    void onFailure(PhotoTask task, String msg);

    void onCancel(PhotoTask task);
}
