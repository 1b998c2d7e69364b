/*
 * Uploads a local video through one shared uploader manager and reports the outcome to a listener.
 * A Builder collects the context, path and listener. launch builds a VideoTask, then either
 * reports a cached success for a path already uploaded in this process or starts an asynchronous
 * upload. Upload callbacks are forwarded with the VideoTask in place of the uploader's own task.
 * Complete successes are cached in a static map keyed by video path and shared by every builder.
 * Without a listener, no upload is started.
 */
package com.taobao.trip.commonbusiness.commonpublisher.biz;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.brinoro.export.ITaskListener;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderManager;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;
import com.brinoro.export.UploaderCreator;

import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoUploader {

    public static final String TAG = "VideoUploader";

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Obtained once at class load and used by every upload and cancellation.
     */
    private static IUploaderManager sUploaderManager = UploaderCreator.get();

    /**
     * 取消视频上传任务
     *
     * @param task 待取消的任务
     * @return 是否成功
     */
    public static boolean cancelTask(IUploaderTask task) {
        return sUploaderManager.cancelAsync(task);
    }

    /**
     * Maps a local video path to the JSON of its VideoUploadBizBean for the life of the process. A
     * later launch with the same path reuses this entry instead of uploading again.
     */
    private static ConcurrentHashMap<String, String> sUploadCacheList = new ConcurrentHashMap<>();

    public static class Builder {
        private Context mContext;
        private Handler mVideoHandler;
        private VideoUploaderAdapterListener listener;
        private String videoPath;

        public Builder(Context context) {
            mContext = context;
            // Bound to the context's main looper and passed with every upload request as the
            // callback handler.
            mVideoHandler = new Handler(mContext.getMainLooper());
        }

        /**
         * 设置上传视频的本地地址
         *
         * @param videoPath 视频地址
         * @return 当前 Builder
         */
        public Builder setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        /**
         * 设置上传的监听器
         *
         * @param listener 监听器
         * @return 当前 Builder
         */
        public Builder setUploaderListener(VideoUploaderAdapterListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 异步上传视频
         *
         * @return 上传任务
         */
        public VideoTask launch() {
            // The task is built before the listener check, so launch returns a task even when no
            // upload starts.
            final VideoTask videoTask = createVideoTask(videoPath);
            if (listener != null) {
                // Captures the path now, so the cache entry is stored under this launch's path
                // even if setVideoPath is called again before the upload finishes.
                final String key = videoPath;
                // A cached result for the same path is reported at once as a success, and the
                // upload below is then skipped.
                String uploadCache = sUploadCacheList.get(videoPath);
                if (!TextUtils.isEmpty(uploadCache)) {
                    VideoUploadBizBean bizBean = JSON.parseObject(uploadCache, VideoUploadBizBean.class);
                    if (bizBean != null) {
                        String fileUrl = bizBean.fileUrl;
                        String mediaCloudFileId = bizBean.mediaCloudFileId;
                        // Both values must be non-empty, the same test used before caching, so an
                        // entry missing either one falls through to a fresh upload.
                        if (listener != null && !TextUtils.isEmpty(fileUrl) && !TextUtils.isEmpty(mediaCloudFileId)) {
                            listener.onSuccess(videoTask, fileUrl, mediaCloudFileId, bizBean.fileId);
                            return videoTask;
                        }
                    }
                }
                // Each callback hands the listener videoTask rather than the uploader's task
                // object, so listeners get the same instance that launch returned.
                sUploaderManager.uploadAsync(videoTask, new ITaskListener() {
                    @Override
                    public void onWait(IUploaderTask iUploaderTask) {
                        if (listener != null) {
                            listener.onWait(videoTask);
                        }
                    }

                    @Override
                    public void onStart(IUploaderTask iUploaderTask) {
                        if (listener != null) {
                            listener.onStart(videoTask);
                        }
                    }

                    @Override
                    public void onResume(IUploaderTask iUploaderTask) {
                        if (listener != null) {
                            listener.onResume(videoTask);
                        }
                    }

                    @Override
                    public void onPause(IUploaderTask iUploaderTask) {
                        if (listener != null) {
                            listener.onPause(videoTask);
                        }
                    }

                    @Override
                    public void onSuccess(IUploaderTask iUploaderTask, ITaskResult result) {
                        // Both values come from the result map, and a missing map or key leaves
                        // them null. For example, a map holding only x-arup-file-url gives a URL
                        // but a null fileId.
                        String fileId = result.getResult() != null && result.getResult().containsKey("x-arup-file-id") ? result.getResult().get("x-arup-file-id") : null;
                        String fileUrl = result.getResult() != null && result.getResult().containsKey("x-arup-file-url") ? result.getResult().get("x-arup-file-url") : null;
                        String mediaCloudFileId = null;
                        // The biz result is parsed as a JSON object of string pairs, and only
                        // mediaCloudFileId is read. A parse error is logged and leaves the id
                        // null, which turns this into a failure below.
                        if (result.getBizResult() != null) {

                            String bizResult = result.getBizResult();
                            try {
                                Map<String, String> maps = JSON.parseObject(String.valueOf(bizResult), new TypeReference<Map<String, String>>() {
                                });
                                if (maps != null) {
                                    mediaCloudFileId = maps.get("mediaCloudFileId");
                                }
                            } catch (Exception e) {
                                UniApi.getLogger().d(TAG, e.toString());
                            }
                        }

                        // Built before the check so the same bean can be serialized as the cache
                        // value.
                        VideoUploadBizBean bizBean = new VideoUploadBizBean();
                        bizBean.fileId = fileId;
                        bizBean.fileUrl = fileUrl;
                        bizBean.mediaCloudFileId = mediaCloudFileId;
                        // Success is reported and cached only when both mediaCloudFileId and
                        // fileUrl are present. Otherwise the upload is reported as a failure.
                        if (listener != null && !TextUtils.isEmpty(mediaCloudFileId) && !TextUtils.isEmpty(fileUrl)) {
                            listener.onSuccess(videoTask, fileUrl, mediaCloudFileId, fileId);
                            String cache = JSON.toJSONString(bizBean);
                            // Stored after the listener is notified, under the path captured at
                            // launch.
                            sUploadCacheList.put(key, cache);
                        } else if (listener != null) {
                            listener.onFailure(videoTask, "no file url or mediaCloudFileId in the upload result");
                        }
                    }

                    @Override
                    public void onFailure(IUploaderTask iUploaderTask, TaskError taskError) {
                        if (listener != null) {
                            // Only the error's info text reaches the listener.
                            listener.onFailure(videoTask, taskError.info);
                        }
                    }

                    @Override
                    public void onCancel(IUploaderTask iUploaderTask) {
                        if (listener != null) {
                            listener.onCancel(videoTask);
                        }
                    }

                    @Override
                    public void onProgress(IUploaderTask iUploaderTask, int i) {
                        if (listener != null) {
                            listener.onProgress(videoTask, i);
                        }
                    }
                }, mVideoHandler);
            } else {
                UniApi.getLogger().w(TAG, "no UploaderListener found");
            }
            return videoTask;
        }

        private VideoTask createVideoTask(String filePath) {
            VideoTask task = new VideoTask();
            task.setFilePath(filePath);
            task.setFileType(getFileType(filePath));
            // The key equals the path, the same value used as the cache key.
            task.setKey(filePath);
            return task;
        }

        /**
         * Returns the text after the last dot, so /sdcard/a.clip.mp4 gives mp4. It returns null
         * for an empty path or one with no dot, and VideoTask then falls back to .mp4. A path of
         * just "." splits into an empty array; the caught exception then also yields null.
         */
        private String getFileType(String filePath) {
            try {
                if (!TextUtils.isEmpty(filePath) && filePath.contains(".")) {
                    String[] split = filePath.split("\\.");
                    return split[split.length - 1];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Serialized to JSON as the cache value. fileId may be null, but a cache hit needs both
     * fileUrl and mediaCloudFileId.
     */
    public static class VideoUploadBizBean implements Serializable {
        public String fileId;
        public String fileUrl;
        public String mediaCloudFileId;
    }

}
