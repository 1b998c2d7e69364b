package com.taobao.trip.commonservice.utils.oss;

/**
 * Told how an OSS upload or download through OssUitlSTS goes: its progress, then either success
 * (the object key, the bucket's host and the bucket name) or why it failed.
 */
public interface OssUploadCallBack {
    /**
     * objectKey is the key the file was stored under.
     */
    void onSuccess(String key, String uploadFilePath, String objectKey);

    /**
     * progress counts up toward total.
     */
    void onProgress(String key, int progress, int total);

    void onFailure(String key, String errorMsg);
}
