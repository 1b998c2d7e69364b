/*
 * Compresses and uploads a batch of PhotoModel entries, then reports back through
 * OnUploadPhotoCallback. startUploadFile checks the list, and uploadFile checks login, builds the
 * UploadFileWorker once, and starts an AsyncTask. That task compresses images off the main thread
 * and starts one upload per usable file. Each worker error or finish goes through
 * countPhotoUpload, which writes the returned URL onto the matching model and reports completion
 * once the shared counter runs out. mFlagUploadCompleted is false while a batch runs, which is the
 * only time cancelUndone acts.
 */
package mivevan.android.launcher.btrip.old_commonui.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.getit.GetIt;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class PhotoUploadHelper {
    /**
     * Result codes passed as the first argument of onUploadPhotoFailed.
     */
    public final static int ErrNone = 0, ErrNotLogin = 1,
            ErrNoValidFile = 2;

    Context mActivity;
    private UploadFileWorker mUploadWorker;
    private ArrayList<PhotoModel> mUploadPhotos;
    /**
     * The count of uploads still outstanding. It starts at the photo count and is decremented once
     * for each empty or missing compressed path, each error and each finished upload. The completion callback
     * fires when it reaches zero or below.
     */
    private int NumUploadPhoto = 0;

    /**
     * Cleared when a batch starts and set again when the counter reaches zero or below.
     */
    boolean mFlagUploadCompleted = true;
    public OnUploadPhotoCallback mUploadCallback;

    class CompressAndUploadAsyncTask extends AsyncTask<Void, Void, List<String>> {
        public CompressAndUploadAsyncTask() {
        }

        @Override
        protected List<String>
        doInBackground(Void... item) {
            List<String> compressFiels = new ArrayList<>();
            Debug("cps lxy:before compress: " + System.currentTimeMillis());
            for (PhotoModel photo : mUploadPhotos) {
                if (photo.isVideo()) {
                    compressFiels.add(photo.getOriginalPath());
                } else {
                    String newPath = mUploadWorker.compressFile(mActivity, photo.getOriginalPath());
                    compressFiels.add(newPath);
                }
            }
            Debug("cps lxy:end compress: " + System.currentTimeMillis());
            return compressFiels;
        }

        @Override
        protected void onPostExecute(List<String> files) {
            super.onPostExecute(files);
            boolean hasValid = false;
            Debug("compressFiels " + files.size() + "-" + NumUploadPhoto);
            Debug("start upload: " + System.currentTimeMillis());
            for (int i = 0; i < files.size(); i++) {
                String filePath = files.get(i);
                Debug("filePath: " + filePath);
                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                    hasValid = true;
                    mUploadWorker.uploadFile(filePath);
                    PhotoModel photo = mUploadPhotos.get(i);
                    photo.setUploadFilePath(filePath);
                } else {
                    NumUploadPhoto--;
                }//if
            }//for
            Debug("end upload: " + System.currentTimeMillis());
            // Fails only when every compressed path was empty or missing. For example, with three photos that
            // all compress to empty paths, the count drops from 3 to 0 with no valid file.
            if (NumUploadPhoto == 0 && !hasValid && mUploadCallback != null) {
                mUploadCallback.onUploadPhotoFailed(ErrNoValidFile, "文件信息有误");
            }
        }
    }


    public PhotoUploadHelper(Context activity) {
        mActivity = activity;
    }

    public void setOnUploadPhotoCallback(OnUploadPhotoCallback callback) {
        mUploadCallback = callback;
    }

    public interface OnUploadPhotoCallback {
        void onUploadPhotoStart();

        void onUploadPhotoFailed(int result, String msg);

        void onUploadPhotoComplete(ArrayList<PhotoModel> photos);
    }

    public void startUploadFile(ArrayList<PhotoModel> photos) {
        // A null or empty list is reported as ErrNoValidFile right away, without calling
        // onUploadPhotoStart.
        if (photos != null && !photos.isEmpty()) {
            mUploadPhotos = photos;
            uploadFile();
        } else if (mUploadCallback != null) {
            mUploadCallback.onUploadPhotoFailed(ErrNoValidFile, "文件信息有误");
        }
    }

    void uploadFile() {
        // onUploadPhotoStart fires before the login check, so a caller can get a start followed by
        // an ErrNotLogin failure.
        mFlagUploadCompleted = false;
        if (mUploadCallback != null) {
            mUploadCallback.onUploadPhotoStart();
        }
        Login login = GetIt.get(Login.class);
        if (login == null || !login.hasLogin()) {
            Debug("user not login");
            if (mUploadCallback != null) {
                mUploadCallback.onUploadPhotoFailed(ErrNotLogin, "请先登录");
            }
            return;
        }

        // The worker is built once, using the session details from the first logged-in call, and
        // then reused for later batches.
        if (mUploadWorker == null) {
            String sid = login.getSid();
            String ecode = login.getUserEcode();
            String userId = login.getUserId();
            String nick = login.getUserNick();
            Debug(userId + "/" + nick);
            mUploadWorker = new UploadFileWorker();
            mUploadWorker.initUpload(sid, ecode, userId, nick, mActivity);
            mUploadWorker.setOnPhotoUploadListener(uploadListener);
        }
        // The counter is reset to the batch size before the async task starts, because the task's
        // skips and the listener's callbacks all decrement it.
        NumUploadPhoto = mUploadPhotos.size();
        new CompressAndUploadAsyncTask().execute();
    }

    UploadFileWorker.OnPhotoUploadListener uploadListener = new UploadFileWorker.OnPhotoUploadListener() {
        @Override
        public void onError(String errType, String errCode, String errMsg) {
            Debug("Upload Fail errType: " + errType + ",errCode: " + errCode + ",errMsg: " + errMsg);
            if (mUploadCallback != null)
                mUploadCallback.onUploadPhotoFailed(ErrNoValidFile, errMsg);
            countPhotoUpload(false, null, null);
        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish(UploadFileInfo info, String urls) {
            String filePath = info.getFilePath();
            Debug("Upload ok " + filePath + "[" + urls + "]");
            File file = new File(filePath);//删除压缩后文件
            file.delete();
            countPhotoUpload(true, filePath, urls);
        }
    };

    /**
     * Decrements once per call; the completion callback fires when the count reaches zero or
     * below, with the full model list, whose failed entries have no upload URL.
     */
    private void countPhotoUpload(boolean succ, String srcPath, String photoUrl) {
        if (succ) {
            setPhotoUrl(srcPath, photoUrl);
        }
        NumUploadPhoto--;
        if (NumUploadPhoto <= 0) {
            Debug("afterSelectImage [" + checkUrls() + "]");
            mFlagUploadCompleted = true;
            if (mUploadCallback != null)
                mUploadCallback.onUploadPhotoComplete(mUploadPhotos);
        }
    }

    /**
     * Sets the URL on every model whose upload path equals srcPath, so models that share a path
     * all get the same URL.
     */
    private void setPhotoUrl(String srcPath, String photoUrl) {
        Debug("matchUrl [" + srcPath + "][" + photoUrl + "]");
        if (!TextUtils.isEmpty(srcPath) && mUploadPhotos != null) {
            for (PhotoModel photo : mUploadPhotos) {
                if (srcPath.equals(photo.getUploadFilePath())) {
                    photo.setUploadUrl(photoUrl);
                }
            }
        }
    }

    public boolean cancelUndone() {
        if (!mFlagUploadCompleted && mUploadWorker != null) {
            mUploadWorker.cancelUndoneTask();
            return true;
        }
        return false;
    }

    /**
     * Numbers only the models that have a URL. For example, with three photos where the second has
     * no URL, it gives keys pict1 and pict2 for the first and third. It returns an empty string
     * when none have a URL.
     */
    private String checkUrls() {
        Map<String, String> map = null;
        if (mUploadPhotos != null && mUploadPhotos.size() != 0) {
            map = new HashMap<String, String>();
            int i = 0;
            for (PhotoModel photo : mUploadPhotos) {
                String photoUrl = photo.getUploadUrl();
                if (!TextUtils.isEmpty(photoUrl)) {
                    map.put("pict" + String.valueOf(++i), photoUrl);
                }
            }
            if (map != null && map.size() > 0) {
                String json = JSON.toJSONString(map);
                return json;
            }
        }
        return "";
    }

    protected void Debug(String msg) {
        UniApi.getLogger().d("PhotoUploadHelper_TAG", msg);
    }
}
