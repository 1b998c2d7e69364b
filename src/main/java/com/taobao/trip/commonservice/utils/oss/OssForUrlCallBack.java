package com.taobao.trip.commonservice.utils.oss;

/**
 * Told how an upload through OssUitlSTS.uploadFileForUrl goes: its progress, then either the URL
 * the file can be fetched from or why it failed.
 */
public interface OssForUrlCallBack {
    /**
     * objectKey is the file's key in the bucket, and url is where it can be fetched.
     */
    void onSuccess(String key, String uploadFilePath, String objectKey, String url);

    void onFailure(String key, String errorMsg);

    /**
     * progress counts up toward total.
     */
    void onProgress(String key, int progress, int total);
}
