package com.taobao.trip.commonbusiness.commonpublisher.biz;

/**
 * Events of one video upload started by VideoUploader, posted on the main thread. onSuccess gets
 * the file URL, the media-cloud file id and the uploader's file id.
 */
public interface VideoUploaderTaskListener {
    void onWait(VideoTask task);

    void onStart(VideoTask task);

    void onResume(VideoTask task);

    void onPause(VideoTask task);

    /**
     * key is the uploader's file id, which is separate from mediaCloudFileId.
     */
    void onSuccess(VideoTask task, String responseFileUrl, String mediaCloudFileId, String key);

    void onFailure(VideoTask task, String reason);

    void onCancel(VideoTask task);

    void onProgress(VideoTask task, int progress);
}
