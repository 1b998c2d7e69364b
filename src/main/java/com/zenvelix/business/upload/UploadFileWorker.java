/*
 * Turns local images into JPEG copies in the app's upload cache folder, submits them to
 * FileUploadMgr as upload tasks, and forwards task events to a single OnPhotoUploadListener.
 * initUpload must run before uploadFile or cancelUndoneTask. It registers the session with
 * SDKUtils, stores the owner nick, and creates both the pending-task list and the listener passed
 * with each task. Each submitted UploadFileInfo stays in mUploadFiles until a finish event with
 * the same path removes it, so cancelUndoneTask can remove what is still outstanding.
 */
package com.zenvelix.business.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.common.util.ImageCompressUtils;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class UploadFileWorker {

    private final static String TAG = "UploadFileWorker";

    private String ownerNick = "";

    public static final String MtopUploadBiz = "alitrip";

    /**
     * Tasks submitted and not yet finished; error events do not remove entries.
     */
    List<UploadFileInfo> mUploadFiles;
    FileUploadBaseListener mUploadListener;
    /**
     * Bounds handed to the sampled decode, the same 1280 for width and height.
     */
    private int MAX_COMPRESS_HEIGHT = 1280;
    private int MAX_COMPRESS_WIDTH = 1280;

    private OnPhotoUploadListener mOnPhotoUploadListener;

    public void initUpload(String sid, String ecode, String userid, String usernick, Context actiivty) {
        SDKUtils.registerSessionInfo(sid, ecode, userid);
        ownerNick = usernick;
        mUploadFiles = new ArrayList<UploadFileInfo>();
        // Created once per initUpload and reused for every task. Each event is forwarded only when
        // a listener is set; the path-only onFinish and the two-argument onError are dropped.
        mUploadListener = new FileUploadBaseListener() {
            @Override
            public void onStart() {
                if (mOnPhotoUploadListener != null) {
                    mOnPhotoUploadListener.onStart();
                }
            }

            @Override
            public void onFinish(UploadFileInfo uploadFileInfo, String serviceFilePath) {
                // Removes the first pending entry with the same path; the break right after remove
                // stops the for-each loop over a list that has just changed.
                if (uploadFileInfo != null && !TextUtils.isEmpty(uploadFileInfo.getFilePath())) {
                    int count = 0;
                    for (UploadFileInfo u : mUploadFiles) {
                        if (uploadFileInfo.getFilePath().equals(u.getFilePath())) {
                            mUploadFiles.remove(count);
                            break;
                        }
                        count++;
                    }
                }

                if (mOnPhotoUploadListener != null) {
                    mOnPhotoUploadListener.onFinish(uploadFileInfo, serviceFilePath);
                }
            }

            @Override
            public void onFinish(String serviceFilePath) {

            }

            @Override
            public void onError(String errType, String errCode) {
            }

            @Override
            public void onError(String errType, String errCode, String errMsg) {
                if (mOnPhotoUploadListener != null) {
                    mOnPhotoUploadListener.onError(errType, errCode, errMsg);
                }
            }

            @Override
            public void onProgress(int arg0) {
                if (mOnPhotoUploadListener != null) {
                    mOnPhotoUploadListener.onProgress(arg0);
                }
            }
        };
    }

    public interface OnPhotoUploadListener {
        void onStart();

        void onProgress(int progress);

        void onFinish(UploadFileInfo uploadFileInfo, String serviceFilePath);

        void onError(String errType, String errCode, String errMsg);
    }

    public void setOnPhotoUploadListener(OnPhotoUploadListener li) {
        mOnPhotoUploadListener = li;
    }

    /**
     * Returns the path of the compressed copy, or null when the source is missing, the context is
     * null or the write fails; a null bitmap from the decode is passed on and the inner methods
     * return null for it.
     */
    public String compressFile(Context context, String filePath) {
        Debug("compress source [" + filePath + "]");
        if (!isValidFile(filePath)) return null;
        Bitmap bitmap = Utilz.decodeSampledBitmapFromFile(filePath, MAX_COMPRESS_WIDTH, MAX_COMPRESS_HEIGHT);
        // The output name is "tmp_" plus a hash of the source's full path plus the source name,
        // so two sources with the same name in different folders write different output files.
        File src = new File(filePath);
        // Example: a source named a.jpg gives tmp_ plus the hex hash of its absolute path, an
        // underscore, and a.jpg.
        return compressFile(context, bitmap, "tmp_" + Integer.toHexString(src.getAbsolutePath().hashCode()) + "_" + src.getName());
    }

    private String compressFile(Context context, Bitmap source, String fileName) {
        if (isUseSDKCompress()) {
            return compressFile_InSDK(context, source, fileName);
        } else {
            return compressFile_(context, source, fileName);
        }
    }

    /**
     * Writes JPEG at quality 80, replacing any earlier file of the same name in the upload folder.
     */
    private String compressFile_(Context context, Bitmap source, String fileName) {
        if (null == source || null == context) {
            return null;
        }
        String newFile = Utilz.getFullFileName(context, "upload", fileName);

        Debug("compressFile [" + newFile + "]");
        try {
            FileOutputStream out = new FileOutputStream(newFile);
            source.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
            return newFile;
        } catch (FileNotFoundException e) {
            Log.w("StackTrace", e);
            Debug("err " + e.getMessage());
        } catch (IOException e) {
            Log.w("StackTrace", e);
            Debug("err2 " + e.getMessage());
        }
        return null;
    }

    /**
     * Reached only when isUseSDKCompress returns true. Bitmaps at least twice as long one way as
     * the other use the size-keeping compressor at their own dimensions, and others use the
     * default one. A null buffer still leaves an empty file whose path is returned.
     */
    private String compressFile_InSDK(Context context, Bitmap source, String fileName) {
        if (null == source || null == context) {
            return null;
        }

        String newFile = Utilz.getFullFileName(context, "upload", fileName);

        Debug("compressFile [" + newFile + "]");

        try {
            FileOutputStream out = new FileOutputStream(newFile);
            byte[] buffer = null;
            UniApi.getLogger().d(TAG, "before compress");

            boolean isLWRatioExceeds2 = isSuperHeight(source) || isSuperWidth(source);

            if (isLWRatioExceeds2) {
                buffer = ImageCompressUtils.getInstance().CompressImageBitmapWithSize(source, source.getWidth(), source.getHeight());
            } else {
                buffer = ImageCompressUtils.getInstance().CompressImageBitmapDefault(source);
            }

            UniApi.getLogger().d(TAG, "after compress");
            UniApi.getLogger().d(TAG, "size is " + (buffer == null ? 0 : buffer.length));
            UniApi.getLogger().d(TAG, "Bitmap Info" + (source == null ? 0 : ("" + source.getWidth() + "," + source.getHeight())));
            if (buffer != null) {
                out.write(buffer);
            }
            out.flush();
            out.close();
            return newFile;

        } catch (FileNotFoundException e) {
            Log.w("StackTrace", e);
            Debug("err " + e.getMessage());
        } catch (IOException e) {
            Log.w("StackTrace", e);
            Debug("err2 " + e.getMessage());
        }
        return null;
    }

    /**
     * Example: 2000 by 1000 gives exactly 2.0 and counts; 1999 by 1000 does not.
     */
    private boolean isSuperWidth(Bitmap source) {
        float mRatio = (float) source.getWidth() / source.getHeight();
        return mRatio >= 2.0f;
    }

    private boolean isSuperHeight(Bitmap source) {
        float mRatio = (float) source.getHeight() / source.getWidth();
        return mRatio >= 2.0f;
    }


    /**
     * Fixed to false, so compressFile always takes the quality-80 path in compressFile_.
     */
    public boolean isUseSDKCompress() {
        return false;
    }

    public void uploadFile(final String filePath) {
        // A path that no longer exists is skipped without any task, so no listener event follows
        // for it.
        if (!isValidFile(filePath)) return;
        Debug("file:" + filePath);
        UploadFileInfo info = new UploadFileInfo();

        info.setFilePath(filePath);
        info.setBizCode(MtopUploadBiz);
        info.setOwnerNick(ownerNick);

        // The entry is added before the task is queued, so a finish event for it finds the entry
        // to remove.
        mUploadFiles.add(info);
        FileUploadMgr.getInstance().addTask(info, mUploadListener);
    }

    boolean isValidFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Asks the manager to remove every still-pending task, but leaves mUploadFiles as it is.
     */
    public void cancelUndoneTask() {
        Debug("cancelUndoneTask count: " + mUploadFiles.size());
        for (UploadFileInfo uploadFileInfo : mUploadFiles) {
            FileUploadMgr.getInstance().removeTask(uploadFileInfo);
        }
    }

    void Debug(String msg) {
        UniApi.getLogger().d("photoselect", msg);
    }
}
