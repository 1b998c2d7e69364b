/*
 * Collects the metrics of one photo upload as string pairs and commits them as a single
 * user-tracking event. Each setter stores one value and returns the same monitor, so calls can be
 * chained. track() adds the current network type and sends the whole map under one event name. The
 * uploader creates one monitor per launched job. It calls track() on a cache hit, and again when
 * the upload is cancelled, fails or succeeds.
 */
package mivevan.android.launcher.btrip.old_commonui.utils.foam.upload;

import android.text.TextUtils;

import com.alibaba.analytics.core.network.NetworkUtil;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class UploadMonitor {
    private static final String KEY_BIZ_ID = "biz_id";
    private static final String KEY_COMPRESS_PHOTO_SIZE = "compress_size";
    private static final String KEY_COMPRESS_TIME = "compress_time";
    private static final String KEY_DEFAULT_PHOTO_SIZE = "photo_size";
    private static final String KEY_ERROR_MSG = "error_msg";
    private static final String KEY_ERROR_TYPE = "error_type";
    private static final String KEY_FIND_CACHE = "find_cache";
    private static final String KEY_NET_STATE = "net";
    private static final String KEY_RESULT = "result";
    private static final String KEY_TOTAL_TIME = "total_time";
    private static final String KEY_UPLOAD_TIME = "upload_time";
    private static final String TRACK_NAME = "ZenvelixImgUploader";
    /**
     * Every metric is held as text. A later put under the same key replaces the earlier value, and
     * each track() call sends everything gathered so far.
     */
    private Map<String, String> mDataMap = new HashMap();

    public static UploadMonitor create() {
        return new UploadMonitor();
    }

    public UploadMonitor setBizId(String bizId) {
        // An empty or null ID is skipped, so the event carries no biz_id key at all rather than an
        // empty one.
        if (!TextUtils.isEmpty(bizId)) {
            this.mDataMap.put("biz_id", bizId);
        }
        return this;
    }

    public UploadMonitor setCompressTime(long compressTime) {
        this.mDataMap.put("compress_time", String.valueOf(compressTime));
        return this;
    }

    public UploadMonitor setCompressedSize(long compressedSize) {
        this.mDataMap.put("compress_size", String.valueOf(compressedSize));
        return this;
    }

    public UploadMonitor setErrorMsg(String errorMsg) {
        this.mDataMap.put("error_msg", errorMsg);
        return this;
    }

    public UploadMonitor setErrorType(String errorType) {
        this.mDataMap.put("error_type", errorType);
        return this;
    }

    /**
     * Writes "1" when a cached URL was reused and "0" when the cache was checked and missed. The
     * uploader calls this only when caching is on, so otherwise the key is absent.
     */
    public UploadMonitor setFindCatch(boolean found) {
        Map<String, String> dataMap = this.mDataMap;
        String value;
        if (found) {
            value = "1";
        } else {
            value = "0";
        }
        dataMap.put("find_cache", value);
        return this;
    }

    /**
     * The uploader passes kilobytes, the byte length shifted right by 10. For example, a file of
     * 2,500,000 bytes is sent as "2441".
     */
    public UploadMonitor setPhotoSize(long photoSize) {
        this.mDataMap.put("photo_size", String.valueOf(photoSize));
        return this;
    }

    public UploadMonitor setResult(boolean success) {
        Map<String, String> dataMap = this.mDataMap;
        String value;
        if (success) {
            value = "1";
        } else {
            value = "0";
        }
        dataMap.put("result", value);
        return this;
    }

    public UploadMonitor setTotalTime(long totalTime) {
        this.mDataMap.put("total_time", String.valueOf(totalTime));
        return this;
    }

    public UploadMonitor setUploadTime(long uploadTime) {
        this.mDataMap.put("upload_time", String.valueOf(uploadTime));
        return this;
    }

    public void track() {
        // The network type is read at commit time, so it reflects the connection when the outcome
        // arrived, not when the job began.
        this.mDataMap.put("net", NetworkUtil.getNetworkType());
        UniApi.getUserTracker().trackCommitEvent("ZenvelixImgUploader", "", this.mDataMap);
    }
}
