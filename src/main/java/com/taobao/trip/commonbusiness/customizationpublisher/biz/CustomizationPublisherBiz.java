/*
 * Drives a media-and-text publishing screen. It opens album, preview, cover, topic, tag, location
 * and goods pages for the hosting activity, each under its own request code, and routes their
 * results back through onActivityResult into the media grid adapter, the edit-box plugin, the
 * location and goods plugins or the activity itself. Picked images become upload models that are
 * put in the grid and then uploaded one by one, and the photo and video uploader callbacks update
 * each grid item's state and progress. On Android Q, a video given as a content URI is first
 * copied to an app cache file on a background executor, and a main-looper handler then starts its
 * upload. The grid adapter and plugins arrive through setters and may be null, and most paths
 * check for that before using them.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.biz;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import com.alibaba.analytics.core.network.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.commonpublisher.bean.MediaUploadModel;
import com.taobao.trip.commonbusiness.commonpublisher.biz.VideoTask;
import com.taobao.trip.commonbusiness.commonpublisher.biz.VideoUploader;
import com.taobao.trip.commonbusiness.commonpublisher.biz.VideoUploaderAdapterListener;
import com.taobao.trip.commonbusiness.customizationpublisher.adapter.CustomizationDragMediaViewAdapter;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherPostBean;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.CustomizationEditBoxPlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.CustomizationTitlePlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.GoodsPlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.LocationIconPlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.ui.ZenvelixCustomizationPublisherActivity;
import com.taobao.trip.commonbusiness.foam.upload.ZenvelixPhotoUploader;
import com.taobao.trip.commonbusiness.foam.upload.PhotoTask;
import com.taobao.trip.commonbusiness.foam.upload.UploadTaskListener;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.environment.EnvConstant;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.location.LocationManager;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one publisher activity for its lifetime. That activity must forward its onActivityResult
 * calls here, because the request codes declared in this class are only interpreted by this class.
 */
public class CustomizationPublisherBiz implements NewIPublisherBiz {

    // tag
    public static final String TOPIC_NAME = "topic_name";
    /**
     * A video reference that starts with this prefix is a content-provider URI. On Android Q such
     * a reference takes the copy-to-cache route before upload, while any other reference is used
     * as a file path directly.
     */
    public static final String CONTENT_URI_PREFFIX = "content://";

    // 接收到的完成定制页返回的状态码
    public static int H5_RESULT = 3;

    // activity 请求码
    private static final int REQUEST_SELECT_IMAGE_VIDEO_CODE = 1;   // 选择图片和视频

    private static final int REQUEST_PREVIEW_IMAGE = 2;             // 预览图片

    /**
     * Topic picker opened from goToSelectMoreTag. Its result is read under RESULT_OK as the
     * TOPIC_NAME extra.
     */
    private static final int REQUEST_SELECT_TOPIC_CODE = 4;         // 添加话题

    /**
     * Tag page request code, answered in the H5_RESULT branch with a "backdata" map. All request
     * codes used here (1, 2, 4, 5, 6, 8, 9, 16) must stay distinct, because the switches in
     * onActivityResult tell the pages apart by code alone.
     */
    private static final int REQUEST_SELECT_TAG_CODE = 16;         // 添加标签

    /**
     * Permissions checked before the album opens. Only the ones not yet granted are requested, and
     * the rationale text is built from that same subset.
     */
    private static final String[] MEDIA_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Grid of media items, set through setMediaGridAdapter. Upload callbacks look items up in it
     * by task or task key, so items must be added before their uploads start.
     */
    private CustomizationDragMediaViewAdapter mGridAdapter;
    /**
     * Receives topic names picked on the community topic page, which are inserted into the edit
     * box.
     */
    private CustomizationEditBoxPlugin mEditPlugin;
    private CustomizationTitlePlugin mTitlePlugin;

    /**
     * Note that several methods take a parameter also named mActivity that shadows this field, so
     * those methods act on the activity they are given.
     */
    private ZenvelixCustomizationPublisherActivity mActivity;

    public CustomizationPublisherBiz(ZenvelixCustomizationPublisherActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Creates a new UIHelper for each call and shows a short toast.
     */
    @Override
    public void popToast(String text) {
        UIHelper uiHelper = new UIHelper(mActivity);
        uiHelper.toast(text, Toast.LENGTH_SHORT);
    }

    /**
     * Read once when the class is initialized. A config value of 1 gives true, and any other
     * value, including the default 0, gives false.
     */
    public static final boolean isOldRecorder = UniApi
            .getConfigCenter()
            .getInt("discovery_taopai_switch_recorder", "isOld", 0) == 1;

    /**
     * Hides the keyboard first. The album opens only after the permission check passes, either at
     * once or from the grant callback.
     */
    @Override
    public void openSelectImageVideoPage(final Activity mActivity, final int imageCount, final int videoCount) {
        Utils.hideKeyboard(mActivity);
        checkStorageCameraPermissions(mActivity, imageCount, videoCount);
    }

    /**
     * Appends one label per recognized permission, each followed by the Chinese enumeration comma.
     * For example, [READ_EXTERNAL_STORAGE, CAMERA] gives the prefix plus the storage label and
     * comma, then the camera label and comma. WRITE_EXTERNAL_STORAGE has no case, so it adds no
     * label.
     */
    private String renderRationale(List<String> permissions) {
        StringBuilder sb = new StringBuilder();
        sb.append("当您选取和拍摄图片和视频时需要用到");
        for (String permission : permissions) {
            switch (permission) {
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    sb.append("手机存储权限、");
                    break;

                case Manifest.permission.CAMERA:
                    sb.append("摄像头权限、");
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    sb.append("麦克风权限、");
                    break;
            }
        }
        // Drops the trailing enumeration comma left by the last label.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Asks only for the permissions that are still missing. Any exception thrown while checking or
     * requesting is logged, and the album is not opened.
     */
    private void checkStorageCameraPermissions(Activity mActivity, final int imageCount, final int videoCount) {
        try {
            List<String> permList = PermissionsHelper.getAllUnauthorizedPermissions(MEDIA_PERMISSIONS);

            // Everything is already granted, so the album opens with no prompt.
            if (permList.size() == 0) {
                jump2ImageVideoPage(mActivity, imageCount, videoCount);
            } else {
                // The helper takes the requested permissions as an array. The same array's length
                // is later compared with the number of granted permissions.
                String[] uaPermissions = new String[permList.size()];
                permList.toArray(uaPermissions);
                PermissionsHelper.requestPermissions(mActivity, renderRationale(permList), new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        // Opens the album only when every requested permission comes back granted
                        // in this callback. A partial grant leaves the album closed.
                        if (perms.size() == uaPermissions.length) {
                            jump2ImageVideoPage(mActivity, imageCount, videoCount);
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        // A denial only shows the helper's message and never opens the album.
                        PermissionsHelper.showDeniedMessage(perms, true);
                    }
                }, uaPermissions);
            }
        } catch (Exception e) {
            UniApi.getLogger().e("checkStorageCameraPermissions", e.getMessage());
        }
    }

    /**
     * Computes the remaining quotas before opening the album. For example, with imageCount 9 and 3
     * items already in the grid, image_count is 6 and video_count is 0, because any existing media
     * blocks picking a video. The edit-again type can force either quota to 0. The given activity
     * must be the publisher activity, or the casts throw.
     */
    private void jump2ImageVideoPage(Activity mActivity, int imageCount, int videoCount) {
        Bundle bundle = new Bundle();
        if (null != mGridAdapter) {
            int uploadCombineCount = mGridAdapter.getMediaCount();

            imageCount -= uploadCombineCount;
        }
        // When re-editing a video post, no images may be added.
        if (((ZenvelixCustomizationPublisherActivity) mActivity).mEditAgainType != null && ((ZenvelixCustomizationPublisherActivity) mActivity).mEditAgainType.equals("editAgainTypeVideo")) {
            imageCount = 0;
        }
        bundle.putInt("image_count", imageCount);
        int tempVideoCount = videoCount;
        // Any media already in the grid disables video picking, so a video is never mixed with
        // other items.
        if (null != mGridAdapter && mGridAdapter.getMediaCount() > 0) {
            tempVideoCount = 0;
        }
        // When re-editing an image post, no video may be added.
        if (((ZenvelixCustomizationPublisherActivity) mActivity).mEditAgainType != null && ((ZenvelixCustomizationPublisherActivity) mActivity).mEditAgainType.equals("editAgainTypeImage")) {
            tempVideoCount = 0;
        }
        bundle.putInt("video_count", tempVideoCount);
        // Video length bounds in milliseconds: 300000 is 5 minutes and 5000 is 5 seconds.
        bundle.putLong("video_max_d", 300000L);
        bundle.putLong("video_min_d", 5000L);
        // The chosen media come back under REQUEST_SELECT_IMAGE_VIDEO_CODE. onActivityResult then
        // tells video from images by the "media_type" extra.
        UniApi.getNavigator().openPageForResult(mActivity, "page://publish_album_page", bundle, REQUEST_SELECT_IMAGE_VIDEO_CODE);
    }

    @Override
    public void openSelectVideoPage() {
        Utils.hideKeyboard(mActivity);
        Bundle bundle = new Bundle();
        bundle.putInt("max_select", 1); // 最多只能选1个视频
        bundle.putBoolean("async", true);
        bundle.putBoolean("fromDiscovery", false);
        bundle.putString("mediaType", "media_video");
        UniApi.getNavigator().openPageForResult(mActivity, "page://publish_album_page", bundle, REQUEST_SELECT_IMAGE_VIDEO_CODE);
    }

    @Override
    public void previewImage(int pos, List<MediaInfo> listDatas) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", pos); //预览的图片在列表的位置
        bundle.putInt("max_select", 9); // 图片预览最大可选数
        String mediaInfosStr = JSON.toJSONString(listDatas);
        bundle.putString("mediaInfos_content", mediaInfosStr);
        bundle.putBoolean("hideTag", true);
        bundle.putBoolean("showCount", true);
        bundle.putBoolean("changeSize", true);
        UniApi.getNavigator().openPageForResult(mActivity, "page://zenvelix_commonui_photopicker_publishscan_browser", bundle, REQUEST_PREVIEW_IMAGE);
    }

    /**
     * Adds only the non-blank path and key extras. The player is started by class name, so that
     * activity class must exist in the app.
     */
    @Override
    public void previewVideo(String path, String key) {
        Intent intent = new Intent();
        if (!StringUtils.isBlank(path)) {
            intent.putExtra("path", path);
        }
        if (!StringUtils.isBlank(key)) {
            intent.putExtra("key", key);
        }

        intent.setClassName(mActivity, "com.taobao.trip.multimedia.oss.MultimediaPlayOssActivity");
        mActivity.startActivity(intent);
    }

    @Override
    public void uploadImage2CDN(String path) {
        String uploadKey = System.currentTimeMillis() + "_" + new Random().nextInt(1000);
        ZenvelixPhotoUploader.with(mActivity)
                .setFilePath(path)
                .setNeedCache(false)
                .setBizId(uploadKey)
                .setUploadListener(mUploadTaskListener)
                .launch();
    }

    @Override
    public void uploadVideo2CDN(final MediaUploadModel videoModel) {
        // With no video path there is nothing to copy or upload, so the call returns quietly.
        if (TextUtils.isEmpty(videoModel.videoPath)) {
            return;
        }
        // True only on Android Q with a content URI. In that case videoPath already holds the
        // cache file path set by getMediaModel, and the URI's bytes must be copied there first.
        boolean isAndroidQAndUri = APILevelUtil.isOnAndroidQ() && !TextUtils.isEmpty(videoModel.videoUri) && videoModel.videoUri.startsWith(CONTENT_URI_PREFFIX);
        if (isAndroidQAndUri) {
            // The copy runs off the main thread because reading the content stream can block for a
            // large video.
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ContentResolver cr = mActivity.getContentResolver();
                    try {
                        InputStream inputStream = cr.openInputStream(Uri.parse(videoModel.videoUri));
                        File output = new File(videoModel.videoPath);

                        if (null != inputStream) {
                            FileOutputStream fos = new FileOutputStream(output);
                            // Copies in 1024-byte chunks until read returns -1 at end of stream.
                            byte[] buffers = new byte[1024];
                            int length;
                            while (-1 != (length = inputStream.read(buffers))) {
                                fos.write(buffers, 0, length);
                            }
                            inputStream.close();
                            fos.flush();
                            fos.close();
                            // Hands the video path and the cover path to the main-looper handler,
                            // so the uploader is launched and the grid updated on the UI thread.
                            Message message = new Message();
                            message.what = MSG_PATH_TRANSFORM_COMPLETE;
                            message.obj = new String[]{videoModel.videoPath, videoModel.localFilePath};
                            mUiHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        // A failed copy is only logged, and the upload is never started for that
                        // video.
                        UniApi.getLogger().e("PublisherBiz", e.toString());
                    }
                }
            });
        } else {
            // Plain file paths are uploaded directly on the calling thread.
            uploadVideo(videoModel.videoPath, videoModel.localFilePath);
        }
    }

    /**
     * Returns a "zenvelix_video_cache" folder inside the external cache directory, or null when
     * that directory is missing or its storage is not mounted. mkdirs returns false for a folder
     * that already exists, so the second check accepts an existing folder.
     */
    private File getCacheVideoDirectory() {
        File dir = mActivity.getExternalCacheDir();
        boolean isSdCardAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir));
        if (!isSdCardAvailable || dir == null) {
            return null;
        }
        File videoDir = new File(dir, "zenvelix_video_cache");
        if (videoDir.mkdirs() || (videoDir.exists() && videoDir.isDirectory())) {
            return videoDir;
        }
        return null;
    }

    /**
     * File name is the current time in milliseconds with an .mp4 extension, for example
     * "1700000000000.mp4" inside zenvelix_video_cache.
     */
    private String getCacheVideoPath() {
        File dir = getCacheVideoDirectory();
        return dir + "/" + System.currentTimeMillis() + ".mp4";
    }

    /**
     * The first argument is the local video file to send and the second is the cover image path.
     * On success the grid item gets the remote video address and cover, and the cover is then
     * uploaded through the photo path. Failure and cancel set state 4, progress sets state 3 with
     * the percentage, and each outcome is tracked with its result.
     */
    private void uploadVideo(final String uploadedVideoUrl, final String coverPath) {
        VideoUploader.with(mActivity)
                .setVideoPath(uploadedVideoUrl)
                .setUploaderListener(new VideoUploaderAdapterListener() {
                    @Override
                    public void onSuccess(VideoTask task, String fileAddress, String coverImg, String recordTime) {
                        Map<String, String> map = new HashMap<>(1);
                        map.put("result", "success");
                        UniApi.getUserTracker().trackOriginalCommitEvent("UT", 19999, "upload_video_28388227", null, null, map);
                        if (mGridAdapter != null) {
                            // Matches the grid item by the task key and stores the remote address
                            // and cover image.
                            mGridAdapter.updateState(task.getKey(), fileAddress, coverImg);
                        }
                        // 视频上传成功之后，上传视频的截图
                        uploadImage2CDN(coverPath);
                    }

                    @Override
                    public void onFailure(VideoTask task, String errorMsg) {
                        Map<String, String> map = new HashMap<>(1);
                        map.put("result", "failure");
                        UniApi.getUserTracker().trackOriginalCommitEvent("UT", 19999, "upload_video_28388227", null, null, map);
                        if (mGridAdapter != null) {
                            mGridAdapter.updateState(task, 4, 0);
                        }
                    }

                    @Override
                    public void onProgress(VideoTask task, int progress) {
                        if (mGridAdapter != null) {
                            mGridAdapter.updateState(task, 3, progress);
                        }
                    }

                    @Override
                    public void onCancel(VideoTask task) {
                        Map<String, String> map = new HashMap<>(1);
                        map.put("result", "cancel");
                        UniApi.getUserTracker().trackOriginalCommitEvent("UT", 19999, "upload_video_28388227", null, null, map);
                        if (mGridAdapter != null) {
                            mGridAdapter.updateState(task, 4, 0);
                        }
                    }
                })
                .launch();
    }

    // 上传状态: 1 压缩, 2 等待, 3 上传中, 4 失败
    private UploadTaskListener mUploadTaskListener = new UploadTaskListener() {

        // Compression shows state 1 with progress 0.
        @Override
        public void onCompress(PhotoTask task) {
            if (null != mGridAdapter) {
                mGridAdapter.updateState(task, 1, 0);
            }
        }

        // Waiting shows state 2. With no internet connection the task is cancelled at once rather
        // than left waiting.
        @Override
        public void onWait(PhotoTask task) {
            if (null != mGridAdapter) {
                mGridAdapter.updateState(task, 2, 0);
            }
            if (!NetworkUtil.isConnectInternet(mActivity)) {
                ZenvelixPhotoUploader.cancelTask(task);
            }
        }

        // Start and resume both show state 3 from progress 0.
        @Override
        public void onStart(PhotoTask task) {
            if (null != mGridAdapter) {
                mGridAdapter.updateState(task, 3, 0);
            }
        }

        @Override
        public void onResume(PhotoTask task) {
            if (null != mGridAdapter) {
                mGridAdapter.updateState(task, 3, 0);
            }
        }

        // A paused upload is not kept. It is cancelled and shown as failed with state 4.
        @Override
        public void onPause(PhotoTask task) {
            ZenvelixPhotoUploader.cancelTask(task);
            if (null != mGridAdapter) {
                mGridAdapter.updateState(task, 4, 0);
            }
        }

        // Stores the remote photo address on the grid item matching the task key, with no cover
        // image.
        @Override
        public void onSuccess(PhotoTask task, String photoAddress) {
            Map<String, String> map = new HashMap<>(1);
            map.put("result", "success");
            UniApi.getUserTracker().trackOriginalCommitEvent("UT", 19999, "upload_image_28388227", null, null, map);
            if (null != mGridAdapter) {
                mGridAdapter.updateState(task.getKey(), photoAddress, null);
            }
        }

        // Failure and cancel both show state 4, so the user sees the same failed state for both.
        @Override
        public void onFailure(PhotoTask task, String failedMsg) {
            Map<String, String> map = new HashMap<>(1);
            map.put("result", "failure");
            UniApi.getUserTracker().trackOriginalCommitEvent("UT", 19999, "upload_image_28388227", null, null, map);
            if (null != mGridAdapter) {
                mGridAdapter.updateState(task, 4, 0);
            }
        }

        @Override
        public void onCancel(PhotoTask task) {
            Map<String, String> map = new HashMap<>(1);
            map.put("result", "cancel");
            UniApi.getUserTracker().trackOriginalCommitEvent("UT", 19999, "upload_image_28388227", null, null, map);

            if (null != mGridAdapter) {
                mGridAdapter.updateState(task, 4, 0);
            }
        }

        // Progress keeps state 3 and passes the percentage through.
        @Override
        public void onProgress(PhotoTask task, int progress) {
            if (null != mGridAdapter) {
                mGridAdapter.updateState(task, 3, progress);
            }
        }


    };
    /**
     * The only message code the UI handler handles. It is sent when a content-URI video has been
     * copied to its cache file.
     */
    private static final int MSG_PATH_TRANSFORM_COMPLETE = 7;
    /**
     * Bound to the main looper, so uploadVideo and the grid updates it triggers run on the UI
     * thread, whatever thread sent the message.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_PATH_TRANSFORM_COMPLETE:
                    // path 转换完成，开始原来的逻辑
                    if (message.obj instanceof String[]) {
                        String[] paths = (String[]) message.obj;
                        if (paths.length >= 2) {
                            uploadVideo(paths[0], paths[1]);
                        }
                    }
                    break;
            }
        }

    };

    @Override
    public void onGotoDataReset(Bundle extras) {
        ArrayList<MediaInfo> mediaInfos = new ArrayList();
        try {
            ArrayList paths = extras.getParcelableArrayList("mediaInfos");
            Object[] temp = paths.toArray();
            for (int i = 0; i < temp.length; i++) {
                HashMap map = (HashMap) paths.get(i);
                String url = (String) map.get("url");
                String mediaType = (String) map.get("mediaType");
                MediaInfo info = new MediaInfo();
                info.setUrl(url);
                info.setMediaType(mediaType);
                mediaInfos.add(info);
            }
        } catch (Exception e) {
            UniApi.getLogger().w("getSerializable mediaInfos error", e);
        }
        // 重置图片
        resetImages(mediaInfos);
    }

    /**
     * Receives the goods list chosen on the goods page. It is set through setGoodsPlugin and may
     * be null, in which case goods results are skipped.
     */
    private GoodsPlugin mGoodsPlugin;
    /**
     * The shared location manager, used only to check the location permission before the location
     * page opens.
     */
    private LocationManager mLocationManager = LocationManager.getInstance();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_IMAGE_VIDEO_CODE:
                    if (data != null && data.getExtras() != null) {
                        // Only the value "video" takes the video path. Any other media type is
                        // read as a list of images.
                        final boolean isVideoType = data.getExtras().getString("media_type").equals("video");
                        if (isVideoType) {
                            mActivity.isFirstTimeToNoteVideo = false;
                            // The duration comes back as an int and is stored as text, so 15
                            // becomes "15".
                            MediaUploadModel mediaModel = getMediaModel(data.getExtras().getString("videoURL"), data.getExtras().getString("coverImage"), String.valueOf(data.getExtras().getInt("duration")));
                            // The video is shown in the grid before its upload starts, so the
                            // upload callbacks have an item to update.
                            setVideoData2Grid(mediaModel);
                            uploadVideo2CDN(mediaModel);
                        } else {
                            ArrayList<MediaInfo> imagesPath = new ArrayList<>();
                            try {
                                // IMAGE_PATH holds a JSON array string of objects with a "path"
                                // key. A parse error keeps the images read so far.
                                String json = (String) data.getExtras().getSerializable("IMAGE_PATH");
                                JSONArray jsonArray = new JSONArray(json);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    MediaInfo info = new MediaInfo();
                                    info.setUrl(jsonObject.getString("path"));
                                    imagesPath.add(info);
                                }
                            } catch (Exception e) {
                                UniApi.getLogger().w("getSerializable IMAGE_PATH error", e);
                            }
                            // 重置图片
                            resetImages(imagesPath);
                        }
                    }
                    break;

                case REQUEST_SELECT_TOPIC_CODE:
                    if (null != data) {
                        // Blank topic names are ignored, and the name goes into the edit box only
                        // if the plugin is set.
                        String topicName = data.getStringExtra(TOPIC_NAME);
                        if (!StringUtils.isBlank(topicName)) {
                            if (null != mEditPlugin) {
                                mEditPlugin.insertTag2EditBox(topicName);
                            }
                        }
                    }
                    break;

                // The video is always the first grid item, because setVideoData2Grid replaces the
                // list with a single model. The grid adapter must be set at this point.
                case REQUEST_SELECT_VIDEO_COVER_CODE:
                    try {
                        if (data != null && data.getExtras() != null) {
                            String coverPath = data.getExtras().getString("coverPath");
                            // The video's cover path, so the upload result finds its item
                            if (coverPath != null) {
                                mGridAdapter.mDataList.get(0).localFilePath = coverPath;
                            }
                            uploadImage2CDN(coverPath);
                        }
                    } catch (Exception e) {
                        UniApi.getLogger().w("getString coverPath error", e);
                    }
                    break;
            }

        } else if (resultCode == H5_RESULT) {
            switch (requestCode) {
                // Reads poiInfo from the "backdata" map and stores its name, its city and the map
                // itself on the plugin.
                case REQUEST_SELECT_LOCATION_CODE:
                    if (null != data && data.getExtras() != null && null != mLocationIconPlugin) {
                        try {
                            Map location = (Map) data.getExtras().getSerializable("backdata");
                            Map poiInfo = (Map) location.get("poiInfo");
                            mLocationIconPlugin.poiName = (String) poiInfo.get("name");
                            mLocationIconPlugin.poiCityName = (String) poiInfo.get("cityName");
                            mLocationIconPlugin.poiInfo = poiInfo;

                            // The label is chosen in this order: no label when both are empty, the
                            // city when only the name is empty, and otherwise the name. For
                            // example, an empty name with city "X" shows "X".
                            if (TextUtils.isEmpty(mLocationIconPlugin.poiName) && TextUtils.isEmpty(mLocationIconPlugin.poiCityName)) {
                                mLocationIconPlugin.bindLocationInfo(null);
                            } else if (TextUtils.isEmpty(mLocationIconPlugin.poiName)) {
                                mLocationIconPlugin.bindLocationInfo(mLocationIconPlugin.poiCityName);
                            } else if (TextUtils.isEmpty(mLocationIconPlugin.poiCityName)) {
                                mLocationIconPlugin.bindLocationInfo(mLocationIconPlugin.poiName);
                            } else {
                                mLocationIconPlugin.bindLocationInfo(mLocationIconPlugin.poiName);
                            }

                        } catch (Exception e) {
                            UniApi.getLogger().w("request select location code error", e);
                        }
                    }
                    break;
                // Takes the topic title from activityInfo.name and passes the whole activityInfo
                // map to the activity together with the title.
                case REQUEST_SELECT_TOPIC_NEW_CODE:
                    try {
                        if (null != data && null != data.getExtras()) {
                            Map map = (Map) data.getExtras().getSerializable("backdata");
                            Map activityInfo = (Map) map.get("activityInfo");
                            String topicTitle = (String) activityInfo.get("name");

                            if (null != topicTitle) {
                                // 显示已选话题
                                mActivity.setTopic(topicTitle, activityInfo);
                            }
                        }
                    } catch (Exception e) {
                        UniApi.getLogger().w("request select topic new error", e);
                    }
                    break;
                // The id is turned into text with String.valueOf, so a numeric id 12 becomes "12".
                // The tag is shown only when tagName is present.
                case REQUEST_SELECT_TAG_CODE:
                    try {
                        if (null != data && null != data.getExtras()) {
                            Map tagInfo = (Map) data.getExtras().getSerializable("backdata");
                            CustomizationPublisherPostBean.TagBean tagBean = new CustomizationPublisherPostBean.TagBean();
                            tagBean.tagName = (String) tagInfo.get("tagName");
                            if (null != tagInfo.get("id")) {
                                tagBean.tagId = String.valueOf(tagInfo.get("id"));
                            }
                            if (null != tagBean.tagName) {
                                // 显示已选标签
                                mActivity.setTagName(tagBean);
                            }
                        }
                    } catch (Exception e) {
                        UniApi.getLogger().w("request select tag error", e);
                    }
                    break;
                // Passes the "goods" list from "backdata" to the goods plugin as it stands.
                case REQUEST_SELECT_GOODS_CODE:
                    try {
                        if (null != data && null != data.getExtras() && null != mGoodsPlugin) {
                            Map goods = (Map) data.getExtras().getSerializable("backdata");
                            ArrayList goodsInfo = (ArrayList) goods.get("goods");
                            mGoodsPlugin.bindGoodsData(goodsInfo);
                        }
                    } catch (Exception e) {
                        UniApi.getLogger().w("request select goods error", e);
                    }
                    break;
            }
        }
    }

    /**
     * Builds a video model of type 18. On Android Q with a content URI, the URI is kept in
     * videoUri and videoPath becomes a new cache file path, such as "<cache>/1700000000000.mp4".
     * That path is the target of the copy in uploadVideo2CDN.
     */
    private MediaUploadModel getMediaModel(String videoUri, String coverUri, String duration) {
        MediaUploadModel mediaModel = new MediaUploadModel();
        mediaModel.type = 18;
        boolean isAndroidQAndUri = APILevelUtil.isOnAndroidQ() && !TextUtils.isEmpty(videoUri) && videoUri.startsWith(CONTENT_URI_PREFFIX);
        if (isAndroidQAndUri) {
            mediaModel.videoUri = videoUri;
            videoUri = getCacheVideoPath();
        }

        mediaModel.videoPath = videoUri;
        mediaModel.localFilePath = coverUri;
        mediaModel.videoRecordTime = duration;
        return mediaModel;
    }

    @Override
    public void setVideoData2Grid(MediaUploadModel mediaUploadModel) {
        List<MediaUploadModel> list = new ArrayList<>();
        list.add(mediaUploadModel);
        if (null != mGridAdapter) {
            mGridAdapter.setData(list);
        }
    }

    @Override
    public void setMediaGridAdapter(CustomizationDragMediaViewAdapter adapter) {
        this.mGridAdapter = adapter;
    }

    @Override
    public void scaleImageItem(View v, boolean isBigScale) {
        ObjectAnimator oaX;
        ObjectAnimator oaY;
        if (isBigScale) {
            oaX = ObjectAnimator.ofFloat(v, "scaleX", 1, 1.1f);
            oaY = ObjectAnimator.ofFloat(v, "scaleY", 1, 1.1f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(oaX, oaY);
            animSet.setDuration(200);
            v.setAlpha(0.6f);
            animSet.start();
        } else {
            oaX = ObjectAnimator.ofFloat(v, "scaleX", 1.1f, 1);
            oaY = ObjectAnimator.ofFloat(v, "scaleY", 1.1f, 1);
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(oaX, oaY);
            animSet.setDuration(200);
            v.setAlpha(1.0f);
            animSet.start();
        }
    }

    @Override
    public void goToSelectMoreTag() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("choose_topic",true);
        bundle.putString("topic","选择话题");
        bundle.putString("category_id","54");
        UniApi.getNavigator().openPageForResult(mActivity, "page://community_topic_home", bundle, REQUEST_SELECT_TOPIC_CODE);
    }

    @Override
    public void setEditBoxPlugin(CustomizationEditBoxPlugin plugin) {
        this.mEditPlugin = plugin;
    }

    @Override
    public void setTitlePlugin(CustomizationTitlePlugin plugin) {
        this.mTitlePlugin = plugin;
    }

    /**
     * Location page request code, answered in the H5_RESULT branch.
     */
    private static final int REQUEST_SELECT_LOCATION_CODE = 5;
    private static final String TAG_MATCH = "#[^#]+#"; // 匹配话题
    /**
     * Matches '#' followed by 1 to 20 characters that are not a space, '#' or a listed whitespace
     * character, and then one whitespace character. For example, "#beach " matches, trailing space
     * included.
     */
    private static final String TAG_NEW_MATCH = "#([^ #\\f\\n\\r\\t\\v]{1,20})\\s"; // 新的匹配话题
    /**
     * Matches '#', optional whitespace, then '#', as in "##" or "# #".
     */
    private static final String TAG_IGONRE = "#[\\s]*#"; // 忽略话题

    private LocationIconPlugin mLocationIconPlugin;

    @Override
    public void setLocationIconPlugin(LocationIconPlugin plugin) {
        this.mLocationIconPlugin = plugin;
    }

    @Override
    public void setGoodsPlugin(GoodsPlugin mGoodsPlugin) {
        this.mGoodsPlugin = mGoodsPlugin;
    }

    @Override
    public void checkTopic(List<String> topicContents, SpannableString content, String editable, int startIndex) {
        String regex = TAG_NEW_MATCH;
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(editable);
        while (matcher.find()) {
            String patternStr = matcher.group();
            // A match that also contains the ignore pattern is neither colored nor recorded.
            Pattern igonrePattern = Pattern.compile(TAG_IGONRE);
            Matcher igonreMatcher = igonrePattern.matcher(patternStr);
            boolean isIgnore = false;
            while (igonreMatcher.find()) {
                isIgnore = true;
            }
            if (!isIgnore) {
                int startIdx = matcher.start() + startIndex;
                int endIdx = startIdx + patternStr.length();
                // The color is opaque (alpha FF). An exclusive-exclusive span does not grow when
                // text is typed at either edge.
                content.setSpan(new ForegroundColorSpan(0xFF6666FF), startIdx, endIdx,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                topicContents.add(patternStr);
            }
        }
    }

    @Override
    public void goToSelectLocation(String locationName, String orignName, Map location) {
        try {
            if (!mLocationManager.checkLocationPermission()) {
                PermissionsHelper.requestPermissions(mActivity, "当您获取所在位置时需要用到位置权限", new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        // 打开地址选择
                        jump2LocationPage();
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        PermissionsHelper.showDeniedMessage(perms, true);
                    }
                }, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
            } else {
                // 打开地址选择
                jump2LocationPage();
            }
        } catch (Exception e) {
            UniApi.getLogger().e("goToSelectLocation", e.getMessage());
        }
    }

    /**
     * Picks the page host by environment, pre-release or other. The page's result arrives under
     * H5_RESULT with REQUEST_SELECT_LOCATION_CODE.
     */
    public void jump2LocationPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("not_select", true);
        bundle.putBoolean("click_select", true);
        StringBuilder url = new StringBuilder();
        EnvConstant currentEnvironment = UniApi.getEnv().getEnvironmentName();
        if (currentEnvironment == EnvConstant.DAILY || currentEnvironment == EnvConstant.DAILY2) {
            // Daily环境
        } else if (currentEnvironment == EnvConstant.PRECAST) {
            // PreCast预发环境
            url.append("https://market.wapa.taobao.com/app/trip/rx-publisher/pages/poi");
        } else {
            // Release线上环境
            url.append("https://market.m.taobao.com/app/trip/rx-publisher/pages/poi");
        }
        bundle.putString("url", url.toString());
        UniApi.getNavigator().openPageForResult(mActivity, "page://act_webview", bundle, REQUEST_SELECT_LOCATION_CODE);
    }

    @Override
    public void addImagesWithPath(ArrayList<String> imagesPath) {
        ArrayList<MediaInfo> mediaInfos = new ArrayList();
        try {
            for (String path : imagesPath) {
                MediaInfo info = new MediaInfo();
                info.setUrl(path);
                mediaInfos.add(info);
            }
        } catch (Exception e) {
            UniApi.getLogger().w("addImagesWithPath error", e);
        }
        // 重置图片
        resetImages(mediaInfos);
    }

    // 添加图片并逐个上传
    private void resetImages(ArrayList<MediaInfo> mediaInfos) {
        // Without a grid, nothing is added and nothing is uploaded.
        if (null == mGridAdapter) {
            return;
        }
        List<String> urlsList = null;
        List<MediaUploadModel> list = new ArrayList<>();
        if (null != mediaInfos) {
            for (MediaInfo mediaInfo : mediaInfos) {
                String path = mediaInfo.getUrl();
                MediaUploadModel item = new MediaUploadModel(path);
                // Type 17 marks an image item, while video items use 18.
                item.type = 17;
                if (null == urlsList) {
                    urlsList = new ArrayList<>();
                }
                urlsList.add(path);
                list.add(item);
            }
        }
        // An empty grid is replaced with the new list, and a non-empty one has the new items
        // appended.
        if (mGridAdapter.getMediaCount() == 0) {
            mGridAdapter.setData(list);
        } else {
            mGridAdapter.addData(list);
        }
        // Uploads start only after the items are in the grid, so the listener's state updates can
        // find them.
        if (null != urlsList && !urlsList.isEmpty()) {
            for (String url : urlsList) {
                uploadImage2CDN(url);
            }
        }
    }

    @Override
    public void resetImagesNoUpload(List<Map> imagesInfo) {
        mActivity.mEditAgainType = "editAgainTypeImage";
        if (null == mGridAdapter) {
            return;
        }
        List<MediaUploadModel> list = new ArrayList<>();
        if (null != imagesInfo) {
            for (Map map : imagesInfo) {
                String url = (String) map.get("url");
                String width = (String) map.get("width");
                String height = (String) map.get("height");

                MediaUploadModel item = new MediaUploadModel(url);
                item.type = 17;
                item.uploadedUrl = url;
                item.width = width;
                item.height = height;
                item.progress = 100;
                item.state = 0;
                list.add(item);
            }
        }
        // 重置图片
        if (mGridAdapter.getMediaCount() == 0) {
            mGridAdapter.setData(list);
        } else {
            mGridAdapter.addData(list);
        }

    }

    @Override
    public void resetVideosNoUpload(List<Map> videosInfo) {
        mActivity.mEditAgainType = "editAgainTypeVideo";
        for (Map map : videosInfo) {
            String fileUrl = (String) map.get("fileUrl");
            String coverImg = (String) map.get("coverImg");
            String recordTime = (String) map.get("recordTime");

            MediaUploadModel item = new MediaUploadModel();
            item.type = 18;
            item.videoPath = fileUrl;
            item.uploadedVideoUrl = fileUrl;
            item.localFilePath = coverImg;
            item.uploadedUrl = coverImg;
            item.videoRecordTime = recordTime;
            item.width = (String) map.get("width");
            item.height = (String) map.get("height");
            item.recordTime = (String) map.get("recordTime");
            item.progress = 100;
            item.isVideoUploading = false;
            item.state = 0;
            // 展示视频
            setVideoData2Grid(item);
        }
    }

    @Override
    public Map<String, String> getBizTypeParam() {
        Map<String, String> map = new HashMap<>(1);
        if (mActivity != null) {
            map.put("bizType", ZenvelixCustomizationPublisherActivity.mTemplateType);
        }
        return map;
    }

    /**
     * Cover-picker request code, answered in the RESULT_OK branch with "coverPath".
     */
    private static final int REQUEST_SELECT_VIDEO_COVER_CODE = 6;

    //选择视频封面图
    @Override
    public void goToSelectViedoCoverImg(Activity activity) {
        // Sends the first grid item's videoPath as fileUrl, for example
        // elements=[{"fileUrl":"/a.mp4"}]. Nothing opens when the grid is empty or that item has
        // no videoPath.
        Utils.hideKeyboard(activity);
        Map<String, String> elementsMap = new HashMap<>();
        if (mGridAdapter.mDataList.size() > 0 && mGridAdapter.mDataList.get(0).videoPath != null) {
            elementsMap.put("fileUrl", mGridAdapter.mDataList.get(0).videoPath);
            List<Map<String, String>> materials = new ArrayList();
            materials.add(elementsMap);
            Uri uri = new Uri.Builder()
                    .scheme("http")
                    .authority("h5.m.taobao.com")
                    .path("/taopai/tpdefault.html")
                    .appendQueryParameter("scene", "selectCover")
                    .appendQueryParameter("biz_scene", "allx")
                    .appendQueryParameter("biz_line", "allx")
                    .appendQueryParameter("elements", JSON.toJSONString(materials))
                    .build();
            UniApi.getNavigator().openPageForResult(activity, uri.toString(), null, REQUEST_SELECT_VIDEO_COVER_CODE);
        }
    }

    /**
     *  页面返回时，删除视频缓存目录中的文件
     */
    @Override
    public void onActivityPopBack() {
        // Clears the cache only on Android Q, the only case where getMediaModel creates cache
        // video files. The deletion runs on the background executor.
        if (APILevelUtil.isOnAndroidQ() && null != getCacheVideoDirectory()) {
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    deleteAllFiles(getCacheVideoDirectory());
                }
            });
        }
    }

    //选择商品
    @Override
    public void goToSelectGoods(String itemKeyIds) {
        // itemKeyIds is URL-encoded as UTF-8 into the itemList parameter. If encoding or
        // navigation throws, the error is logged and the page is not opened.
        Bundle bundle = new Bundle();
        StringBuilder url = new StringBuilder();
        EnvConstant currentEnvironment = UniApi.getEnv().getEnvironmentName();
        try {
            if (currentEnvironment == EnvConstant.DAILY || currentEnvironment == EnvConstant.DAILY2) {
                // Daily环境
            } else if (currentEnvironment == EnvConstant.PRECAST) {
                // PreCast预发环境
                url.append("https://market.wapa.taobao.com/app/trip/rx-publisher/pages/goods" + "?itemList=" + URLEncoder.encode(itemKeyIds, "UTF-8") + "&disableNav=YES&titleBarHidden=2");
            } else {
                // Release线上环境
                url.append("https://market.m.taobao.com/app/trip/rx-publisher/pages/goods" + "?itemList=" + URLEncoder.encode(itemKeyIds, "UTF-8") + "&disableNav=YES&titleBarHidden=2");
            }
            bundle.putString("url", url.toString());
            UniApi.getNavigator().openPageForResult(mActivity, "page://act_webview", bundle, REQUEST_SELECT_GOODS_CODE);
        } catch (Exception e) {
            UniApi.getLogger().e("URLEncoder error", e.toString());
        }
    }

    //选择商品Code
    private static final int REQUEST_SELECT_GOODS_CODE = 8;

    //选择话题
    @Override
    public void goToSelectTopic() {
        // Opens the web topic page, whose result arrives under H5_RESULT with
        // REQUEST_SELECT_TOPIC_NEW_CODE and is shown through the activity's setTopic.
        Bundle bundle = new Bundle();
        StringBuilder url = new StringBuilder();
        EnvConstant currentEnvironment = UniApi.getEnv().getEnvironmentName();
        if (currentEnvironment == EnvConstant.DAILY || currentEnvironment == EnvConstant.DAILY2) {
            // Daily环境
        } else if (currentEnvironment == EnvConstant.PRECAST) {
            // PreCast预发环境
            url.append("https://market.wapa.taobao.com/app/trip/rx-publisher/pages/activity");
        } else {
            // Release线上环境
            url.append("https://market.m.taobao.com/app/trip/rx-publisher/pages/activity");
        }
        bundle.putString("url", url.toString());
        UniApi.getNavigator().openPageForResult(mActivity, "page://act_webview", bundle, REQUEST_SELECT_TOPIC_NEW_CODE);
    }

    //添加话题删除
    @Override
    public void deleteSelectTopic(){

        // Clearing the chosen topic is left entirely to the activity.
        mActivity.deleteSelectTopic();

    }

    private static final int REQUEST_SELECT_TOPIC_NEW_CODE = 9;

    /**
     * Deletes depth-first, so each folder's children go before the folder itself, and root itself
     * is kept. A plain file has listFiles return null, so the recursive call returns and the
     * caller then deletes the file.
     */
    private void deleteAllFiles(File root) {
        File files[] = root.listFiles();
        if (files == null) {
            return;
        }
        try {
            for (File f : files) {
                if (f.exists()) {
                    deleteAllFiles(f);
                    f.delete();
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e("PublisherBiz", e.toString());
        }
    }

    @Override
    public void goToSelectTag() {
        Bundle bundle = new Bundle();
        StringBuilder url = new StringBuilder();
        EnvConstant currentEnvironment = UniApi.getEnv().getEnvironmentName();
        if (currentEnvironment == EnvConstant.DAILY || currentEnvironment == EnvConstant.DAILY2) {
            // Daily环境
        } else if (currentEnvironment == EnvConstant.PRECAST) {
            // PreCast预发环境
            url.append("https://market.wapa.taobao.com/app/trip/rx-publisher/pages/topic"+"?disableNav=YES&titleBarHidden=2&_fli_background_transparent=true");
        } else {
            // Release线上环境
            url.append("https://market.m.taobao.com/app/trip/rx-publisher/pages/topic"+"?disableNav=YES&titleBarHidden=2&_fli_background_transparent=true");
        }
        bundle.putString("url", url.toString());
        UniApi.getNavigator().openPageForResult(mActivity, "page://act_webview", bundle, REQUEST_SELECT_TAG_CODE);
    }

    @Override
    public void openMapLocationPage() {
    }
}
