/*
 * Runs a batch photo upload for a caller: it checks the login, compresses each photo's original
 * file on a background thread, hands each non-empty compressed path to an UploadFileWorker, and
 * counts per-file results until it can report the batch through OnUploadPhotoCallback. These steps
 * share three pieces of state: mUploadPhotos holds the batch, and its entries get their upload
 * path and URL filled in. NumUploadPhoto holds the photos still awaiting a result, and
 * mFlagUploadCompleted tells cancelUndone whether there is anything to cancel. Callers set the
 * callback and then call a startUploadFile overload. onUploadPhotoStart fires before the login
 * check, so a failure callback can follow a start callback.
 */
package com.zenvelix.business.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class PhotoUploadHelper {
    /**
     * Codes passed as errCode to onUploadPhotoFailed: ErrNotLogin when there is no logged-in
     * session, and ErrNoValidFile for null or empty input or when no photo compresses to a file.
     */
    public static final int ErrNone = 0;
    public static final int ErrNotLogin = 1;
    public static final int ErrNoValidFile = 2;

    /**
     * May stay null; every call into it below checks for null first, so events are dropped rather
     * than thrown.
     */
    public OnUploadPhotoCallback mUploadCallback;

    /**
     * The current batch, replaced by each startUploadFile call; the async task reads it by index
     * and setPhotoUrl reads it by upload path.
     */
    private ArrayList<PhotoModel> mUploadPhotos;
    /**
     * Created lazily on the first logged-in upload and then reused, so it keeps the session
     * registered at that first login.
     */
    private UploadFileWorker mUploadWorker;
    Context mActivity;

    public interface OnUploadPhotoCallback {
        void onUploadPhotoStart();

        void onUploadPhotoComplete(ArrayList<PhotoModel> items);

        void onUploadPhotoFailed(int errCode, String errMsg);

    }

    public void setOnUploadPhotoCallback(OnUploadPhotoCallback callback) {
        mUploadCallback = callback;
    }

    public PhotoUploadHelper(Context activity) {
        mActivity = activity;
    }

    /**
     * Wraps one photo in a new single-item list; a null photo is reported as ErrNoValidFile and
     * nothing starts.
     */
    public void startUploadFile(PhotoModel photo) {
        if (photo == null) {
            if (null != mUploadCallback) {
                mUploadCallback.onUploadPhotoFailed(ErrNoValidFile, "\u56fe\u7247\u4fe1\u606f\u6709\u8bef");
            }
            return;
        }
        mUploadPhotos = new ArrayList<PhotoModel>();
        mUploadPhotos.add(photo);
        uploadFile();
    }

    public void startUploadFile(ArrayList<PhotoModel> items) {
        if (items == null || items.size() == 0) {
            if (null != mUploadCallback) {
                mUploadCallback.onUploadPhotoFailed(ErrNoValidFile, "\u56fe\u7247\u4fe1\u606f\u6709\u8bef");
            }
            return;
        }
        // The caller's own list becomes the batch, so upload paths and URLs are written into the
        // caller's PhotoModel objects.
        mUploadPhotos = items;
        uploadFile();
    }

    // reports completion right away without uploading anything
    void uploadFile1() {
        // The flag is set before the callback, so cancelUndone called from inside the callback
        // returns false.
        Debug("without upload...");
        mFlagUploadCompleted = true;
        if (null != mUploadCallback)
            mUploadCallback.onUploadPhotoComplete(mUploadPhotos);

    }

    void uploadFile() {
        // Marked incomplete first, so cancelUndone can reach the worker while compression or
        // upload is pending.
        mFlagUploadCompleted = false;
        if (null != mUploadCallback)
            mUploadCallback.onUploadPhotoStart();

        Login login = UniApi.getLogin();
        // Both a null Login and a logged-out session go to the ErrNotLogin branch.
        if (login != null && login.hasLogin()) {
            if (mUploadWorker == null) {
                String sid = login.getSid();
                String ecode = login.getUserEcode();
                String userid = login.getUserId();
                String usernick = login.getUserNick();
                Debug(userid + "/" + usernick);
                mUploadWorker = new UploadFileWorker();
                mUploadWorker.initUpload(sid, ecode, userid, usernick, mActivity);
                mUploadWorker.setOnPhotoUploadListener(uploadListener);
            }

            // Starts at the batch size. It is lowered once for each photo that fails to compress
            // and once for each upload result, and completion is sent when it reaches zero.
            NumUploadPhoto = mUploadPhotos.size();

            //upload operate must be after compress is completed
            new CompressAndUploadAsyncTask().execute();

        } else {
            Debug("user not login");
            if (null != mUploadCallback) {
                mUploadCallback.onUploadPhotoFailed(ErrNotLogin, "\u7528\u6237\u672a\u767b\u9646");
            }
        }

    }

    class CompressAndUploadAsyncTask extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected List<String> doInBackground(Void... params) {

            //before compress
            List<String> compressFileList = new ArrayList<>();
            Debug("cps lxy:before compress" + System.currentTimeMillis());
            for (PhotoModel photoModel : mUploadPhotos) {
                // compressFile returns null for a missing file or a failed write, and that null is
                // still added so indexes stay aligned with mUploadPhotos.
                String compressFile = mUploadWorker.compressFile(mActivity, photoModel.getOriginalPath());

                compressFileList.add(compressFile);

            }
            Debug("cps lxy:end compress" + System.currentTimeMillis());

            return compressFileList;
        }

        @Override
        protected void onPostExecute(List<String> compressFileList) {
            super.onPostExecute(compressFileList);
            Debug("compressFiels " + compressFileList.size() + "-" + NumUploadPhoto);

            //flags maybe some photo not to be upload
            boolean flag = false;
            Debug("start upload" + System.currentTimeMillis());
            // Example: with three photos where the second fails to compress, uploads start for
            // items 0 and 2, NumUploadPhoto goes from 3 to 2, and item 1 gets no upload path.
            for (int i = 0; i < compressFileList.size(); i++) {
                String s = compressFileList.get(i);

                if (!TextUtils.isEmpty(s)) {
                    mUploadWorker.uploadFile(s);
                    // The compressed path is stored on the photo so that setPhotoUrl can later
                    // match the server reply back to it.
                    mUploadPhotos.get(i).setUploadFilePath(s);
                    flag = true;
                } else {
                    NumUploadPhoto--;
                }
            }
            Debug("end upload" + System.currentTimeMillis());

            // A failure is sent here only when every photo failed to compress; otherwise the
            // result comes later from countPhotoUpload.
            if (NumUploadPhoto == 0) {
                if (!flag) {
                    if (null != mUploadCallback)
                        mUploadCallback.onUploadPhotoFailed(ErrNoValidFile, "\u56fe\u7247\u4fe1\u606f\u6709\u8bef");
                }

            }


        }
    }

    private int NumUploadPhoto = 0;

    /**
     * Called once per finished or failed upload. On success it records the URL first, then
     * decrements. At zero or below, it marks the batch done and reports the whole list as
     * complete, including any photo without a URL.
     */
    private void countPhotoUpload(boolean uploadOK/*单张照片*/, String filePath, String uploadURL) {

        if (uploadOK) {
            setPhotoUrl(filePath, uploadURL);
        }

        NumUploadPhoto--;

        if (NumUploadPhoto <= 0) {
            Debug("afterSelectImage [" + checkUrls() + "]");

            mFlagUploadCompleted = true;
            if (null != mUploadCallback)
                mUploadCallback.onUploadPhotoComplete(mUploadPhotos);
        }
    }

    UploadFileWorker.OnPhotoUploadListener uploadListener = new UploadFileWorker.OnPhotoUploadListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onFinish(UploadFileInfo info, String serviceFilePath) {
            String filePath = info.getFilePath();
            Debug("Upload ok " + filePath + "[" + serviceFilePath + "]");
            // The compressed copy is deleted only after a successful upload.
            new File(filePath).delete();

            countPhotoUpload(true/*单张照片*/, filePath, serviceFilePath);
        }

        @Override
        public void onError(String errType, String errCode, String errMsg) {
            Debug("Upload Fail errType:" + errType + ",errCode:" + errCode + ",errMsg" + errMsg);

            // A failed upload still counts toward completion, so the batch completes with that
            // photo's URL unset.
            countPhotoUpload(false/*单张照片*/, null, null);
        }
    };

    /**
     * Matches on the compressed path stored in onPostExecute, so every photo with that path gets
     * the URL; a null or empty path is ignored.
     */
    private void setPhotoUrl(String filePath, String uploadURL) {
        Debug("matchUrl [" + filePath + "][" + uploadURL + "]");
        if (TextUtils.isEmpty(filePath) || mUploadPhotos == null)
            return;

        for (PhotoModel photo : mUploadPhotos) {
            if (filePath.equals(photo.getUploadFilePath())) {
                photo.setUploadUrl(uploadURL);
            }
        }
    }

    boolean mFlagUploadCompleted = true;

    /**
     * Returns true only when a batch is in progress and a worker exists, after asking the worker
     * to drop its pending tasks; the completion flag itself is not changed.
     */
    public boolean cancelUndone() {
        if (!mFlagUploadCompleted && mUploadWorker != null) {
            mUploadWorker.cancelUndoneTask();
            return true;
        }
        return false;
    }

    /**
     * Builds a JSON log string over only the photos that have a URL, numbering just those. With
     * URLs on items 0 and 2, the keys are pict1 and pict2. It returns an empty string when no
     * photo has a URL.
     */
    private String checkUrls() {
        if (mUploadPhotos == null || mUploadPhotos.size() == 0) {
            return "";
        }
        HashMap<String, String> userPhoto = new HashMap<String, String>();
        int index = 0;
        for (PhotoModel photo : mUploadPhotos) {
            if (!TextUtils.isEmpty(photo.getUploadUrl())) {
                index++;
                String strKey = "pict" + String.valueOf(index);
                userPhoto.put(strKey, photo.getUploadUrl());
            }
        }
        return userPhoto.size() > 0 ? JSON.toJSONString(userPhoto) : "";
    }

    protected void Debug(String msg) {
        UniApi.getLogger().d("photoselect", msg);
    }

}
