/*
 * Opens the camera as soon as the fragment's activity is created and turns the captured photo into
 * a MediaInfo. It adds that MediaInfo to the shared MediaUtils.selectMediaInfos list and uploads
 * what the list holds. The pictureType argument picks the path: "2" compresses each item and
 * uploads it through OssUitlSTS, while "1" hands the list to PhotoUploadHelper. Both paths end by
 * setting a fragment result and popping the fragment, with a progress dialog shown while uploads
 * run. The camera file path survives recreation through the saved instance state, so the camera is
 * launched only on a fresh start.
 */
package com.zenvelix.takephoto.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zenvelix.business.upload.PhotoModel;
import com.zenvelix.business.upload.PhotoUploadHelper;
import com.zenvelix.photoselect.ui.ZenvelixPhotoSelectFragment;
import com.zenvelix.photoselect.util.MediaUtils;
import com.zenvelix.photoselect.util.PhotoSelectUtil;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.foam.Foam;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;
import com.taobao.trip.commonservice.utils.oss.OssForUrlCallBack;
import com.taobao.trip.commonservice.utils.oss.OssUitlSTS;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.ArrayList;

public class ZenvelixTakePhotoFragment extends TripBaseFragment {

    private static final String TAG = "ZenvelixTakePhotoFragment";
    private static final String KEY_CAMERA_PICTURE_PATH = "camera_picture_path";

    /**
     * Created lazily by getPhotoUploadHelper and then reused, so its callback is registered only
     * once.
     */
    PhotoUploadHelper photoUploadHelper;
    private int FILE_TYPE_IMAGE = 2;//文件类型  -1：其他，1：音频，2：图片，3：视频
    private String pictureType = "";
    /**
     * 相机拍摄时图片的路径
     */
    private String mCameraPicturePath = null;

    /**
     * Counts finished OSS uploads in the "2" path. Each success or failure adds one key, and the
     * result is sent when the size reaches the item count. The list is cleared at the start of
     * each run.
     */
    private ArrayList<String> objectList = new ArrayList<>();

    public ZenvelixTakePhotoFragment() {
        // 必须有空的构造方法

    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected String getPageSpmCnt() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments must be non-null here. A missing or unknown pictureType is stored as is and
        // later leaves initialSortOrder doing nothing.
        pictureType = bundle.getString("pictureType");
        new MediaUtils(mAct.getApplicationContext());
        // On recreation the saved path is restored and the camera is not relaunched, so the result
        // from the earlier launch can still be matched to its file.
        if (savedInstanceState != null) {
            mCameraPicturePath = savedInstanceState.getString(KEY_CAMERA_PICTURE_PATH);
        } else {
            // Request code 10 is the one onActivityResult checks. The returned path is used when
            // the camera result carries no data Uri.
            mCameraPicturePath = MediaUtils.launchCamera(this, 10);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a fragment recreated while the camera is open would lose the path and
        // could not find the shot.
        outState.putString(KEY_CAMERA_PICTURE_PATH, mCameraPicturePath);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MediaInfo mInfo = null;
        // Any other request code, or a result other than RESULT_OK, sets RESULT_CANCELED and pops
        // the fragment.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {// 相机美拍发过来的intent中没有data,需要自己去扫描
                mInfo = new MediaInfo(PhotoSelectUtil.query(mAct, data.getData()));
            } else {
                // With no data Uri and no remembered path there is nothing to read, so the method
                // returns without setting a result.
                if (mCameraPicturePath == null) {
                    return;
                }
                mInfo = new MediaInfo(mCameraPicturePath);
            }
            // Broadcasting a scan request for the file asks the media scanner to index the new
            // photo.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            String picPath = mInfo.getUrl();
            // An empty resolved path also returns early, which leaves the fragment open with no
            // result.
            if (TextUtils.isEmpty(picPath)){
                return;
            }
            File file = new File(picPath);
            Uri imageUri = Uri.fromFile(file);
            intent.setData(imageUri);
            mAct.sendBroadcast(intent);

            // The list is static and shared, so anything already in it is uploaded together with
            // the new shot.
            MediaUtils.selectMediaInfos.add(mInfo);
            clickOk();
        } else {
            setFragmentResult(Activity.RESULT_CANCELED, null);
            popToBack();
        }
    }

    private void clickOk() {
        // An empty list cancels and pops the fragment; otherwise the upload path chosen by
        // pictureType runs.
        if (MediaUtils.selectMediaInfos.isEmpty()) {
            setFragmentResult(Activity.RESULT_CANCELED, null);
            popToBack();
            return;
        } else {
            initialSortOrder();
        }
    }

    private void initialSortOrder() {
        if (MediaUtils.selectMediaInfos == null) {
            return;
        }
        // Only "2" and "1" are handled. Any other value, including null, starts no upload and sets
        // no result.
        if ("2".equals(pictureType)) {
            objectList.clear();
            final int size = MediaUtils.selectMediaInfos.size();
            // urlReback collects keys and URLs of successful uploads only. With 3 items and 1
            // failure it ends with 2 tfsKeys and 2 resourceUrls, and the result is still sent.
            final ZenvelixPhotoSelectFragment.UrlReback urlReback = new ZenvelixPhotoSelectFragment.UrlReback();
            urlReback.tfsKeys = new ArrayList<String>();
            urlReback.resourceUrls = new ArrayList<String>();
            showProgressDialog();
            for (int i = 0; i < size; i++) {
                MediaInfo mediaInfo = MediaUtils.selectMediaInfos.get(i);
                mediaInfo.order = -1;
                // 图片压缩，失败时使用原图
                String path = mediaInfo.getUrl();

                // Compression through Foam replaces path with the compressed file. On any
                // Throwable the original path stays and is uploaded instead.
                try {
                    path = Foam.with(mAct)
                            .get(mediaInfo.getUrl())
                            .getAbsolutePath();
                } catch (Throwable throwable) {
                    UniApi.getLogger().e(TAG, "initialSortOrder Compress IMG ERROR", throwable);
                }
                // The upload name is made unique from the file name of whichever path is being
                // uploaded, compressed or original.
                String uniqueFileName = ZenvelixPhotoSelectFragment.getUniqueFileName(ZenvelixPhotoSelectFragment.getNameFromPath(path));
                // The loop starts every upload without waiting for callbacks; finishWhenAllEnded
                // decides when all of them have ended.
                OssUitlSTS.getInstance().uploadFileForUrl(uniqueFileName, path, new OssForUrlCallBack() {
                    @Override
                    public void onSuccess(String bucketName, final String objectKey, String AccessId, String url) {
                        urlReback.tfsKeys.add(objectKey);
                        objectList.add(objectKey);
                        urlReback.resourceUrls.add(url);

                        // Finishes when the count of finished uploads equals the number selected.
                        // With 3 items, the callback that brings the count to 3 sends the result,
                        // whether that last callback is a success or a failure.
                        finishWhenAllEnded();
                    }

                    @Override
                    public void onFailure(String bucketName, String objectKey) {
                        // Failures are counted so the size check can still reach the total.
                        objectList.add(objectKey);
                        finishWhenAllEnded();
                    }

                    private void finishWhenAllEnded() {
                        if (size == objectList.size()) {
                            dismissProgressDialog();
                            // The serialized UrlReback is returned under "ossResult" as a JSON
                            // string.
                            String jsonString = JSON.toJSONString(urlReback);
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("ossResult", jsonString);
                            intent.putExtras(bundle);
                            setFragmentResult(Activity.RESULT_OK, intent);
                            popToBack();
                        }
                    }

                    @Override
                    public void onProgress(String bucketName, int progress, int max) {

                    }
                }, FILE_TYPE_IMAGE);
            }

        } else if ("1".equals(pictureType)) {
            uploadPhotos();
        }
    }

    private void uploadPhotos() {
        // When APILevelUtil.isOnAndroidQ() is true the pre-upload list is passed; otherwise the
        // selected-photo list is passed.
        if (APILevelUtil.isOnAndroidQ()) {
            getPhotoUploadHelper().startUploadFile(MediaUtils.getPreUploadSelectPhotoes());
        } else {
            getPhotoUploadHelper().startUploadFile(MediaUtils.getSelectPhotoes());
        }
    }

    private PhotoUploadHelper getPhotoUploadHelper() {
        if (photoUploadHelper == null) {
            photoUploadHelper = new PhotoUploadHelper(mAct);
            photoUploadHelper.setOnUploadPhotoCallback(new PhotoUploadHelper.OnUploadPhotoCallback() {
                @Override
                public void onUploadPhotoStart() {
                    showProgressDialog();
                }

                @Override
                public void onUploadPhotoFailed(int errorType, String errorMsg) {
                    dismissProgressDialog();
                    // Type 1 shows a log-in prompt and type 2 reports bad picture info. Other
                    // types only close the dialog, and in every case the fragment stays open
                    // without a result.
                    switch (errorType) {
                        case 1:
                            toast("请先登录", Toast.LENGTH_SHORT);
                            break;
                        case 2:
                            toast("图片信息有误", Toast.LENGTH_SHORT);
                            break;

                    }
                }

                @Override
                public void onUploadPhotoComplete(ArrayList<PhotoModel> uploadPhotoes) {
                    dismissProgressDialog();
                    // A null or empty list only closes the dialog. Otherwise the upload URLs, the
                    // PhotoModel list and the current selected photos are returned, and the
                    // fragment pops.
                    if (uploadPhotoes != null && uploadPhotoes.size() > 0) {
                        ArrayList<String> photos = new ArrayList<String>();
                        for (int i = 0; i < uploadPhotoes.size(); i++) {
                            photos.add(uploadPhotoes.get(i).getUploadUrl());
                        }
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("photos", photos);
                        bundle.putSerializable("photosBean", uploadPhotoes);
                        bundle.putSerializable("photosInfo", MediaUtils.getSelectPhotoes());
                        intent.putExtras(bundle);
                        setFragmentResult(Activity.RESULT_OK, intent);
                        popToBack();
                    }

                }
            });
        }
        return photoUploadHelper;
    }


}
