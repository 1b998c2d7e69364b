/*
 * The VideoUploader builder accepts this class, not the interface, so a listener extends it and
 * overrides only the callbacks it needs; every other callback does nothing.
 */
package com.taobao.trip.commonbusiness.commonpublisher.biz;

/**
 * 视频上传监听的空实现，按需覆写回调
 */
public class VideoUploaderAdapterListener implements VideoUploaderTaskListener {

    @Override
    public void onWait(VideoTask task) {

    }

    @Override
    public void onStart(VideoTask task) {

    }

    @Override
    public void onResume(VideoTask task) {

    }

    @Override
    public void onPause(VideoTask task) {

    }

    /**
     * VideoUploader passes the upload's file id as the last argument, not the task key.
     */
    @Override
    public void onSuccess(VideoTask task, String responseFileUrl, String mediaCloudFileId, String key) {

    }

    @Override
    public void onFailure(VideoTask task, String reason) {

    }

    @Override
    public void onCancel(VideoTask task) {

    }

    @Override
    public void onProgress(VideoTask task, int progress) {

    }
}
