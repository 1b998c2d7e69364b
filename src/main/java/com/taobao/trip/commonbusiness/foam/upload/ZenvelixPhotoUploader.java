package com.taobao.trip.commonbusiness.foam.upload;

import android.content.Context;

import com.taobao.trip.commonbusiness.upload.PhotoModel;
import com.taobao.trip.commonbusiness.upload.PhotoUploadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads one local file through the photo upload helper and reports to its listener:
 * ZenvelixPhotoUploader.with(context).setFilePath(path).setUploadListener(l).launch().
 */
public class ZenvelixPhotoUploader {
    /**
     * Running helpers by task, so cancelTask can reach a helper from the task alone. Every access
     * locks on this map.
     */
    private static final Map<PhotoTask, PhotoUploadHelper> sRunning = new HashMap<>();

    private final Context mContext;
    private final PhotoTask mTask = new PhotoTask();
    private UploadTaskListener mListener;

    private ZenvelixPhotoUploader(Context context) {
        mContext = context;
    }

    public static ZenvelixPhotoUploader with(Context context) {
        return new ZenvelixPhotoUploader(context);
    }

    public ZenvelixPhotoUploader setFilePath(String filePath) {
        mTask.setFilePath(filePath);
        // The key follows the first path set; a later setFilePath keeps the old key.
        if (mTask.getKey() == null) {
            mTask.setKey(filePath);
        }
        return this;
    }

    public ZenvelixPhotoUploader setNeedCache(boolean needCache) {
        mTask.setNeedCache(needCache);
        return this;
    }

    public ZenvelixPhotoUploader setBizId(String bizId) {
        mTask.setBizId(bizId);
        return this;
    }

    public ZenvelixPhotoUploader setUploadListener(UploadTaskListener listener) {
        mListener = listener;
        return this;
    }

    public PhotoTask launch() {
        final PhotoTask task = mTask;
        // The callback captures this listener; a setUploadListener call after launch does not
        // reach it.
        final UploadTaskListener listener = mListener;
        PhotoUploadHelper helper = new PhotoUploadHelper(mContext);
        helper.setOnUploadPhotoCallback(new PhotoUploadHelper.OnUploadPhotoCallback() {
            @Override
            public void onUploadPhotoComplete(ArrayList<com.taobao.trip.commonbusiness.upload.PhotoModel> photos) {
                synchronized (sRunning) {
                    // Removed before reporting, so a cancelTask after the end finds nothing and
                    // does nothing.
                    sRunning.remove(task);
                }
                // Only the first photo's URL counts. A missing or empty list, or a null URL, is
                // reported as a failure.
                String url = photos != null && !photos.isEmpty() ? photos.get(0).getUploadUrl() : null;
                if (listener != null) {
                    if (url == null) {
                        listener.onFailure(task, "upload returned no url");
                    } else {
                        // onProgress(100) always comes just before onSuccess.
                        listener.onProgress(task, 100);
                        listener.onSuccess(task, url);
                    }
                }
            }

            @Override
            public void onUploadPhotoFailed(int code, String msg) {
                synchronized (sRunning) {
                    sRunning.remove(task);
                }
                if (listener != null) {
                    listener.onFailure(task, msg);
                }
            }

            @Override
            public void onUploadPhotoStart() {
                if (listener != null) {
                    listener.onStart(task);
                }
            }
        });
        // Registered before startUploadFile, so both the callbacks and cancelTask find the entry
        // even if the upload ends at once.
        synchronized (sRunning) {
            sRunning.put(task, helper);
        }
        if (listener != null) {
            listener.onCompress(task);
        }
        PhotoModel model = new PhotoModel();
        model.setOriginalPath(task.getFilePath());
        helper.startUploadFile(model);
        return task;
    }

    /**
     * Stops the task's upload if it is still running, and tells nothing more to its listener.
     */
    public static void cancelTask(PhotoTask task) {
        PhotoUploadHelper helper;
        synchronized (sRunning) {
            helper = sRunning.remove(task);
        }
        if (helper != null) {
            // The callback is cleared first, so a result arriving during the cancel reaches no
            // listener; onCancel is not called here.
            helper.setOnUploadPhotoCallback(null);
            helper.cancelUndone();
        }
    }
}
