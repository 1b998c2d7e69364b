/*
 * Uploads a local photo on a single background thread. It can compress the photo first, and it can
 * reuse a URL already returned in this process for the same path. A Builder collects the path, the
 * options and a listener. launch() returns a PhotoTask at once and queues a job. The job checks
 * the in-memory cache, measures and compresses the file, then hands the task to the shared
 * uploader manager. Upload events are forwarded to the listener with the builder's PhotoTask, and
 * an UploadMonitor records timings, sizes and the result. The executor, cache and manager are
 * static and shared by every builder.
 */
package mivevan.android.launcher.btrip.old_commonui.utils.foam.upload;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.brinoro.export.ITaskListener;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderManager;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;
import com.brinoro.export.UploaderCreator;

import mivevan.android.launcher.btrip.old_commonui.utils.foam.Foam;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZenvelixPhotoUploader {
    private static final String TAG = "ZenvelixPhotoUploader";
    /**
     * A single worker, so the cache checks and compressions of launched jobs run one after another
     * in submit order. The worker moves on once it has handed a task to uploadAsync.
     */
    private static ExecutorService sThreadPool;
    private static IUploaderManager sUploaderManager;
    /**
     * Maps a source path to its uploaded URL, with "_c" appended to the path when compression was
     * requested. Entries are written from upload callbacks and read on the worker. Nothing removes
     * them, so they last for the life of the process.
     */
    private static ConcurrentHashMap<String, String> sUploadCacheList;

    static
    {
        sThreadPool = Executors.newSingleThreadExecutor();
        sUploadCacheList = new ConcurrentHashMap();
        sUploaderManager = UploaderCreator.get();
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Returns whatever cancelAsync reports. A task from launch() that is still waiting for
     * compression has not yet been handed to the manager.
     */
    public static boolean cancelTask(IUploaderTask task) {
        return sUploaderManager.cancelAsync(task);
    }

    /**
     * The queued job reads the options from this builder when it runs; they are not copied at
     * launch. A setter called after launch() can therefore change a job that has not started yet.
     */
    public static class Builder {
        private static final String COMPRESS_KEY_EXTRA = "_c";
        private static final int DEFAULT_IGNORE_COMPRESS_SIZE = 100;
        private String bizId;
        private String filePath;
        private UploadTaskListener listener;
        private Context mContext;
        private Handler mHandler;
        private boolean needCache   = true;
        private boolean needCompress = true;
        /**
         * Forwarded unchanged to Foam's ignoreBy when compression is on.
         */
        private int ignoreCompressSize = 100;
        Builder(Context context) {
            mContext = context;
            // Listener calls made by this class are posted through this handler, so they run on
            // the main thread of the context.
            mHandler = new Handler(mContext.getMainLooper());
        }

        private PhotoTask createPhotoTask(String path)
        {
            PhotoTask task = new PhotoTask();
            task.setFilePath(path);
            // The key stays the original path even after compression swaps the file path.
            task.setKey(path);
            return task;
        }

        public Builder setBizId(String bizId)
        {
            this.bizId = bizId;
            return this;
        }

        public Builder setFilePath(String filePath)
        {
            this.filePath = filePath;
            return this;
        }

        public Builder setIgnoreCompressSize(int ignoreCompressSize)
        {
            this.ignoreCompressSize = ignoreCompressSize;
            return this;
        }

        public Builder setNeedCache(boolean needCache)
        {
            this.needCache = needCache;
            return this;
        }

        public Builder setNeedCompress(boolean needCompress)
        {
            this.needCompress = needCompress;
            return this;
        }

        public Builder setUploadListener(UploadTaskListener listener)
        {
            this.listener = listener;
            return this;
        }

        public PhotoTask launch() {
            // A null or empty path is only logged. Nothing is queued, the listener is never called
            // and the caller gets null.
            if (TextUtils.isEmpty(this.filePath))
            {
                UniApi.getLogger().e(ZenvelixPhotoUploader.TAG, "ZenvelixPhotoUploader find filePath is null");
                return null;
            }

            // The task is created before queuing, so the caller can hold it at once. Its file path
            // may later be replaced by the compressed file.
            final PhotoTask photoTask = createPhotoTask(this.filePath);
            ZenvelixPhotoUploader.sThreadPool.submit(new Runnable() {
                public void run()
                {
                    // Timed from when the worker starts the job, so time spent waiting in the
                    // queue is not part of total_time.
                    final long start = System.currentTimeMillis();
                    final UploadMonitor monitor = UploadMonitor.create();
                    monitor.setBizId(ZenvelixPhotoUploader.Builder.this.bizId);
                    if (ZenvelixPhotoUploader.Builder.this.needCache)
                    {
                        String key = ZenvelixPhotoUploader.Builder.this.filePath;
                        if (ZenvelixPhotoUploader.Builder.this.needCompress) {
                            // For example, "/sdcard/a.jpg" becomes "/sdcard/a.jpg_c". This keeps
                            // the compressed and uncompressed URLs of one file apart.
                            key = ZenvelixPhotoUploader.Builder.this.filePath + "_c";
                        }
                        final String url = ZenvelixPhotoUploader.sUploadCacheList.get(key);
                        if (!TextUtils.isEmpty(url))
                        {
                            // On a hit, no upload happens. Only onSuccess is posted, with the
                            // cached URL, and the event is tracked straight away on the worker.
                            ZenvelixPhotoUploader.Builder.this.mHandler.post(new Runnable()
                            {
                                public void run()
                                {
                                    if (ZenvelixPhotoUploader.Builder.this.listener != null) {
                                        ZenvelixPhotoUploader.Builder.this.listener.onSuccess(photoTask, url);
                                    }
                                }
                            });
                            // This event carries find_cache=1 but no result, size or timing keys.
                            monitor.setFindCatch(true);
                            monitor.track();
                            return;
                        }
                        monitor.setFindCatch(false);
                    }
                    try
                    {
                        // sizes are tracked in KB
                        long photoSize = new File(ZenvelixPhotoUploader.Builder.this.filePath).length();
                        // File.length() returns 0 for a missing file, so a bad path is recorded as
                        // "0" rather than reaching the catch.
                        monitor.setPhotoSize(photoSize >> 10);
                    }
                    catch (Throwable t)
                    {
                        UniApi.getLogger().w(ZenvelixPhotoUploader.TAG, t);
                    }
                    long st;
                    if (ZenvelixPhotoUploader.Builder.this.needCompress)
                    {
                        // The listener is checked again inside the posted runnable because the
                        // builder's listener may change before the post runs.
                        if (ZenvelixPhotoUploader.Builder.this.listener != null) {
                            ZenvelixPhotoUploader.Builder.this.mHandler.post(new Runnable()
                            {
                                public void run()
                                {
                                    if (ZenvelixPhotoUploader.Builder.this.listener != null) {
                                        ZenvelixPhotoUploader.Builder.this.listener.onCompress(photoTask);
                                    }
                                }
                            });
                        }
                        st = System.currentTimeMillis();
                        try
                        {
                            // If compression throws, the task keeps the original path and the
                            // upload goes ahead with the uncompressed file.
                            File compressedFile = Foam.with(ZenvelixPhotoUploader.Builder.this.mContext).ignoreBy(ZenvelixPhotoUploader.Builder.this.ignoreCompressSize).get(ZenvelixPhotoUploader.Builder.this.filePath);
                            String localPath = compressedFile.getAbsolutePath();
                            photoTask.setFilePath(localPath);
                        }
                        catch (Exception e)
                        {
                            UniApi.getLogger().e(ZenvelixPhotoUploader.TAG, "ZenvelixPhotoUploader Compress IMG ERROR", e);
                        }
                        long endTime = System.currentTimeMillis();
                        // Recorded even when compression failed, in which case it is the time
                        // until the failure.
                        monitor.setCompressTime(endTime - st);
                        try
                        {
                            // Read from the task's current path, so after a failed compression
                            // this is the original file's size.
                            long photoSize = new File(photoTask.getFilePath()).length();
                            monitor.setCompressedSize(photoSize >> 10);
                        }
                        catch (Throwable t2)
                        {
                            UniApi.getLogger().w(ZenvelixPhotoUploader.TAG, t2);
                        }
                    }
                    // Taken after compression, so upload_time covers only the transfer, while
                    // total_time also includes the cache lookup, the size reads and the
                    // compression.
                    final long uploadStart = System.currentTimeMillis();
                    // Every callback hands the listener the builder's photoTask, not the task
                    // argument supplied by the manager.
                    ZenvelixPhotoUploader.sUploaderManager.uploadAsync(photoTask, new ITaskListener()
                    {
                        public void onCancel(IUploaderTask task)
                        {
                            if (ZenvelixPhotoUploader.Builder.this.listener != null) {
                                ZenvelixPhotoUploader.Builder.this.listener.onCancel(photoTask);
                            }
                            monitor.setResult(false).setErrorMsg("onCancel").track();
                        }

                        public void onFailure(IUploaderTask task, TaskError error)
                        {
                            if (ZenvelixPhotoUploader.Builder.this.listener != null) {
                                ZenvelixPhotoUploader.Builder.this.listener.onFailure(photoTask, error.info);
                            }
                            // The error code is recorded as error_type and the error info as both
                            // the listener message and error_msg.
                            monitor.setResult(false).setErrorMsg(error.info).setErrorType(error.code).track();
                        }

                        // Pause, progress, resume, start and wait only reach the listener; they
                        // add nothing to the monitor.
                        public void onPause(IUploaderTask task)
                        {
                            if (ZenvelixPhotoUploader.Builder.this.listener != null) {
                                ZenvelixPhotoUploader.Builder.this.listener.onPause(photoTask);
                            }
                        }

                        public void onProgress(IUploaderTask task, int progress)
                        {
                            if (ZenvelixPhotoUploader.Builder.this.listener != null) {
                                ZenvelixPhotoUploader.Builder.this.listener.onProgress(photoTask, progress);
                            }
                        }

                        public void onResume(IUploaderTask task)
                        {
                            if (ZenvelixPhotoUploader.Builder.this.listener != null) {
                                ZenvelixPhotoUploader.Builder.this.listener.onResume(photoTask);
                            }
                        }

                        public void onStart(IUploaderTask task)
                        {
                            if (ZenvelixPhotoUploader.Builder.this.listener != null) {
                                ZenvelixPhotoUploader.Builder.this.listener.onStart(photoTask);
                            }
                        }

                        public void onSuccess(IUploaderTask task, ITaskResult iTaskResult)
                        {
                            String url = iTaskResult.getFileUrl();
                            if (ZenvelixPhotoUploader.Builder.this.listener != null) {
                                ZenvelixPhotoUploader.Builder.this.listener.onSuccess(photoTask, url);
                            }
                            String key;
                            // Built the same way as the lookup key, so a later launch for the same
                            // path and compression flag can find it.
                            if (ZenvelixPhotoUploader.Builder.this.needCompress) {
                                key = ZenvelixPhotoUploader.Builder.this.filePath + "_c";
                            } else {
                                key = ZenvelixPhotoUploader.Builder.this.filePath;
                            }
                            // Stored even when needCache is false; that flag controls only the
                            // lookup.
                            ZenvelixPhotoUploader.sUploadCacheList.put(key, url);

                            // For example, start 1000 ms, uploadStart 1800 ms and success at 3000
                            // ms give total_time 2000 and upload_time 1200.
                            monitor.setResult(true).setTotalTime(System.currentTimeMillis() - start).setUploadTime(System.currentTimeMillis() - uploadStart).track();
                        }

                        public void onWait(IUploaderTask task)
                        {
                            if (ZenvelixPhotoUploader.Builder.this.listener != null) {
                                ZenvelixPhotoUploader.Builder.this.listener.onWait(photoTask);
                            }
                        }
                    }
                    , ZenvelixPhotoUploader.Builder.this.mHandler);
                }
            });
            // Returned before the queued job runs, so no listener event has fired yet when the
            // caller receives it.
            return photoTask;
        }
    }
}
