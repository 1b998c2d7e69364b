/*
 * Runs the media and metadata flow of the publisher screen. It opens pickers and web pages for
 * images, video, covers, topics, locations and commodities, each with its own request code, and
 * onActivityResult routes each result by request and result code. Picked images become grid
 * models, each uploaded through the photo uploader, whose listener writes compress, wait,
 * progress, success and failure states into the shared grid adapter. On Android Q a video given as
 * a content URI is first copied into a cache file on a background executor, and a main-thread
 * handler then starts the video upload, which uploads the cover once the video succeeds.
 */
package com.taobao.trip.commonbusiness.commonpublisher.biz;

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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import com.alibaba.analytics.core.network.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.commonpublisher.adapter.DragMediaViewAdapter;
import com.taobao.trip.commonbusiness.commonpublisher.bean.LocationInfoBean;
import com.taobao.trip.commonbusiness.commonpublisher.bean.MediaUploadModel;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.CommodityPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.EditBoxPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.LocationPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.foam.upload.ZenvelixPhotoUploader;
import com.taobao.trip.commonbusiness.foam.upload.PhotoTask;
import com.taobao.trip.commonbusiness.foam.upload.UploadTaskListener;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.environment.EnvConstant;
import mivevan.android.executor.GlobalExecutorService;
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

/**
 * Serves one activity, fixed at construction. The grid adapter and the three plugins come later
 * through setters and stay null until they are set, so most callbacks check them before use.
 */
public class PublisherBiz implements IPublisherBiz {

    public static final String HTTP_URI_PREFFIX = "http://";

    public static final String HTTPS_URI_PREFFIX = "https://";

    /**
     * On Android Q, video paths starting with this scheme are copied to a cache file before upload
     * (see getMediaModel and uploadVideo2CDN); other paths are uploaded as given.
     */
    public static final String CONTENT_URI_PREFFIX = "content://";

    /**
     * Extra key read from the old topic page's result, and also the extra and JSON key read from
     * the web topic page's result.
     */
    public static final String TOPIC_NAME = "topic_name";

    /**
     * Request codes passed to openPageForResult. onActivityResult switches on them, so each must
     * stay distinct. Codes 5 and 9 are matched only with H5_RESULT instead of RESULT_OK, and code
     * 3 is also checked for RESULT_CANCELED.
     */
    private static final int REQUEST_SELECT_IMAGE_CODE = 1;

    private static final int REQUEST_PREVIEW_IMAGE = 2;

    private static final int REQUEST_SELECT_VIDEO_CODE = 3;

    private static final int REQUEST_SELECT_TOPIC_CODE = 4;

    /**
     * 选择地址的REQUEST
     */
    private static final int REQUEST_SELECT_LOCATION_CODE = 5;

    /**
     * 选择视屏封面的REQUEST
     */
    private static final int REQUEST_SELECT_VIDEO_COVER_CODE = 6;

    /**
     * 选择商品的REQUEST
     */
    private static final int REQUEST_SELECT_COMMODITY_CODE = 8;
    private static final int REQUEST_SELECT_TOPIC_NEW_CODE = 9;

    /**
     * Matches a hash, one or more non-hash characters and a closing hash; in "a #trip# b" it finds
     * "#trip#".
     */
    private static final String TAG_MATCH = "#[^#]+#";

    /**
     * Because TAG_MATCH allows no inner hashes, this only matches when the whole body is
     * whitespace, as in "# #", which checkTopic then skips.
     */
    private static final String TAG_IGONRE = "#[\\s]*#";

    /**
     * Result code returned by the web pages for the location and new-topic pickers;
     * onActivityResult checks it in place of RESULT_OK for those two requests. It is public and
     * not final, so any class can change it.
     */
    public static int H5_RESULT = 3;

    /**
     * The owning screen: context for pickers, uploads and toasts, and target of the topic,
     * cover-flag and finish calls.
     */
    private ZenvelixPublisherActivity mActivity;

    private LocationPlugin mLocationPlugin;

    private CommodityPlugin mCommodityPlugin;

    /**
     * Shared list of media upload models. The upload callbacks and resetImages skip their grid
     * updates while it is null.
     */
    private DragMediaViewAdapter mGridAdapter;

    private EditBoxPlugin mEditPlugin;
    /**
     * Sent by the copy worker to mUiHandler once the content URI has been written to the cache
     * file; obj carries the cache path and then the cover path.
     */
    private static final int MSG_PATH_TRANSFORM_COMPLETE = 7;


    /**
     * Translates photo upload events into adapter state codes per task. onStart and onResume share
     * one code, which onProgress reuses with the reported progress. Pause, failure and cancel all
     * share a single code. Success is reported by task key instead.
     */
    private UploadTaskListener mUploadTaskListener = new UploadTaskListener() {
        @Override
        public void onCompress(PhotoTask task) {
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task, 1, 0);
            }
        }

        @Override
        public void onWait(PhotoTask task) {
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task, 2, 0);
            }
            // A queued task is cancelled at once when there is no internet connection, instead of
            // being left waiting.
            if (!NetworkUtil.isConnectInternet(mActivity)) {
                ZenvelixPhotoUploader.cancelTask(task);
            }
        }

        @Override
        public void onStart(PhotoTask task) {
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task, 3, 0);
            }
        }

        @Override
        public void onResume(PhotoTask task) {
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task, 3, 0);
            }
        }

        @Override
        public void onPause(PhotoTask task) {
            // Pausing is not kept as a resumable state: the task is cancelled and shown with the
            // same code as a failure.
            ZenvelixPhotoUploader.cancelTask(task);
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task, 4, 0);
            }
        }

        @Override
        public void onSuccess(PhotoTask task, String url) {
            if (mGridAdapter != null) {
                // Success passes the CDN url with a null type; the video path uses the same
                // overload with the returned source type.
                mGridAdapter.updateState(task.getKey(), url, null);
            }
        }

        @Override
        public void onFailure(PhotoTask task, String msg) {
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task, 4, 0);
            }
        }

        @Override
        public void onCancel(PhotoTask task) {
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task, 4, 0);
            }
        }

        @Override
        public void onProgress(PhotoTask task, int progress) {
            if (mGridAdapter != null) {
                mGridAdapter.updateState(task, 3, progress);
            }
        }
    };

    /* 配置开关：是否走老录制器流程
     *  否则按新录制器的返回字段读取视频
     */
    public final static boolean isOldRecorder = UniApi.getConfigCenter().getInt("discovery_taopai_switch_recorder", "isOld", 0) == 1;

    public PublisherBiz(ZenvelixPublisherActivity activity) {
        mActivity = activity;
    }

    @Override
    public void popToast(String toast) {
        UIHelper uiHelper = new UIHelper(mActivity);
        uiHelper.toast(toast, Toast.LENGTH_SHORT);
    }

    /**
     * 打开图片选择
     *
     * @param activity
     * @param maxSize
     */
    @Override
    public void openSelectImagePage(Activity activity, int maxSize) {
        Utils.hideKeyboard(activity);
        Bundle params = new Bundle();
        //最大选择数-要上传的
        if (null != mGridAdapter) {
            // The picker limit is the remaining capacity. With maxSize 9 and 3 media already in
            // the grid, the picker allows 6.
            maxSize = maxSize - mGridAdapter.getMediaCount();
        }
        // A config-center flag chooses between the Flutter picker page and the native picker. Both
        // return under REQUEST_SELECT_IMAGE_CODE, but they name the limit differently (maxSelect
        // and max_select).
        if (UniApi.getConfigCenter().getBoolean("flutter_router_config", "PublishNotes", false)) {
            //使用flutter相册插件
            params.putBoolean("un_flutter", true);
            params.putString("flutter_path", "/flutter_picture_picker_home");
            params.putInt("uploadType", 1);//上传类型,固定为: 1
            params.putInt("maxSelect", maxSize);
            NavHelper.openPageForResult(activity, "flutter_view", params, REQUEST_SELECT_IMAGE_CODE);
        } else {
            params.putInt("max_select", maxSize);
            params.putBoolean("async", true);
            params.putBoolean("fromDiscovery", true);
            UniApi.getNavigator().openPageForResult(activity, "page://zenvelix_commonui_photopicker", params, REQUEST_SELECT_IMAGE_CODE);
        }
    }

    @Override
    public void openSelectVideoPage() {
        // Opens the same native picker limited to one video. Its result keys depend on
        // isOldRecorder and are read in the REQUEST_SELECT_VIDEO_CODE case.
        Utils.hideKeyboard(mActivity);
        Bundle params = new Bundle();
        params.putInt("max_select", 1);
        params.putBoolean("async", true);
        params.putBoolean("fromDiscovery", false);
        params.putString("mediaType", "media_video");
        UniApi.getNavigator().openPageForResult(mActivity, "page://zenvelix_commonui_photopicker", params, REQUEST_SELECT_VIDEO_CODE);
    }

    /**
     * 图片大图预览
     *
     * @param position
     * @param datas
     */
    @Override
    public void previewImage(int position, List<MediaInfo> datas) {
        Bundle params = new Bundle();
        params.putInt("position", position);
        params.putInt("max_select", 9);
        // The whole list goes to the browser page as one fastjson string. max_select is fixed at 9
        // here, whatever the grid count.
        params.putString("mediaInfos_content", JSON.toJSONString(datas));
        params.putBoolean("hideTag", true);
        params.putBoolean("showCount", true);
        params.putBoolean("changeSize", true);
        UniApi.getNavigator().openPageForResult(mActivity, "page://zenvelix_commonui_photopicker_publishscan_browser", params, REQUEST_PREVIEW_IMAGE);
    }

    @Override
    public void previewVideo(String url, String videoId) {
        // The player is addressed by class name within this app's package. Each extra is added
        // only when its value is not blank, so either one may be absent.
        Intent intent = new Intent();
        if (!StringUtils.isBlank(url)) {
            intent.putExtra("path", url);
        }
        if (!StringUtils.isBlank(videoId)) {
            intent.putExtra("key", videoId);
        }
        intent.setClassName(mActivity, "com.taobao.trip.multimedia.oss.MultimediaPlayOssActivity");
        mActivity.startActivity(intent);
    }

    /**
     * 上传图片到CDN
     */
    @Override
    public void uploadImage2CDN(String url) {
        // The biz id joins the current time in milliseconds, an underscore and a random number
        // from 0 to 999. Caching is off, and results reach the grid through mUploadTaskListener,
        // including those of video covers.
        String bizId = System.currentTimeMillis() + "_" + new Random().nextInt(1000);
        ZenvelixPhotoUploader.with(mActivity)
                .setFilePath(url)
                .setNeedCache(false)
                .setBizId(bizId)
                .setUploadListener(mUploadTaskListener)
                .launch();
    }

    /**
     * 上传视频到CDN
     */
    @Override
    public void uploadVideo2CDN(MediaUploadModel videoUploadModel) {
        // Nothing is uploaded without a video path. When APILevelUtil reports Android Q and the
        // model holds a content URI, the bytes are first copied into the file at videoPath, which
        // getMediaModel set to a fresh cache path.
        if (TextUtils.isEmpty(videoUploadModel.videoPath)){
            return;
        }
        if (APILevelUtil.isOnAndroidQ() && !TextUtils.isEmpty(videoUploadModel.videoUri) && videoUploadModel.videoUri.startsWith(CONTENT_URI_PREFFIX)) {
            // The copy reads the whole stream, so it runs on the global executor. The upload is
            // started afterwards on the main thread through mUiHandler.
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ContentResolver resolver = mActivity.getContentResolver();
                    try {
                        InputStream inputStream = resolver.openInputStream(Uri.parse(videoUploadModel.videoUri));
                        File localVideoFile = new File(videoUploadModel.videoPath);
                        if (null != inputStream) {
                            FileOutputStream fos = new FileOutputStream(localVideoFile);
                            // Copies at most 1024 bytes per read until read returns -1. For
                            // example, a 3000-byte video could take reads of 1024, 1024 and 952
                            // bytes.
                            byte[] buffer = new byte[1024];
                            int length;
                            while (-1 != (length = inputStream.read(buffer))) {
                                fos.write(buffer, 0, length);
                            }
                            inputStream.close();
                            fos.flush();
                            fos.close();
                            // The message is sent only after the file is flushed and closed, so
                            // uploadVideo reads the complete copy. If any step throws, the error
                            // is only logged and no upload starts.
                            Message message = new Message();
                            message.what = MSG_PATH_TRANSFORM_COMPLETE;
                            message.obj = new String[]{videoUploadModel.videoPath, videoUploadModel.localFilePath};
                            mUiHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        UniApi.getLogger().e("PublisherBiz", e.toString());
                    }
                }
            });
        } else {
            // Here the path is uploaded directly, with localFilePath as the cover to send
            // afterwards.
            uploadVideo(videoUploadModel.videoPath, videoUploadModel.localFilePath);
        }
    }

    /**
     * Returns a video cache folder inside the app's external cache dir. It returns null when
     * storage is not mounted, the cache dir is null or the folder cannot be made. mkdirs returns
     * false when the folder already exists, hence the exists and isDirectory check.
     */
    private File getCacheVideoDirectory() {
        File cacheDir = mActivity.getExternalCacheDir();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(cacheDir)) && null != cacheDir) {
            cacheDir = new File(cacheDir, "zenvelix_video_cache");
            boolean makeSuccess = cacheDir.mkdirs();
            if (makeSuccess || (cacheDir.exists() && cacheDir.isDirectory())) {
                return cacheDir;
            }
        }
        return null;
    }

    private String getCacheVideoPath() {
        // The file name is the current milliseconds, giving a path such as <cache
        // dir>/1234567890.mp4 for each new video.
        return this.getCacheVideoDirectory() + "/" + System.currentTimeMillis() + ".mp4";
    }

    /**
     * When the video succeeds, its source and source type are stored on the grid entry by task
     * key, and only then does the cover upload start from coverImgPath. Failure and cancel set the
     * same state code the photo listener uses for failures.
     */
    private void uploadVideo(String path, final String coverImgPath) {
        VideoUploader.with(mActivity)
                .setVideoPath(path)
                .setUploaderListener(new VideoUploaderAdapterListener() {
                    @Override
                    public void onSuccess(VideoTask videoTask, String source, String sourceType, String duration) {
                        if (mGridAdapter != null) {
                            mGridAdapter.updateState(videoTask.getKey(), source, sourceType);
                        }
                        //视频封面上传
                        uploadImage2CDN(coverImgPath);
                    }

                    @Override
                    public void onFailure(VideoTask task, String msg) {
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
                    public void onCancel(VideoTask videoTask) {
                        if (mGridAdapter != null) {
                            mGridAdapter.updateState(videoTask, 4, 0);
                        }
                    }
                })
                .launch();
    }

    @Override
    public void onGotoDataReset(Bundle data) {
        // Rebuilds MediaInfo objects from a list of maps with url and mediaType entries. The first
        // cast error, or a missing list, is logged, and whatever was converted before it still
        // goes to resetImages; a missing list therefore resets with nothing.
        ArrayList<MediaInfo> result = new ArrayList<>();
        try {
            ArrayList mediaInfos = data.getParcelableArrayList("mediaInfos");
            for (int i = 0; i < mediaInfos.toArray().length; i++) {
                HashMap mediaInfoMap = (HashMap) mediaInfos.get(i);
                String url = (String) mediaInfoMap.get("url");
                String type = (String) mediaInfoMap.get("mediaType");
                MediaInfo mediaInfo = new MediaInfo();
                mediaInfo.setUrl(url);
                mediaInfo.setMediaType(type);
                result.add(mediaInfo);
            }
        } catch (Exception e) {
            UniApi.getLogger().w("getSerializable mediaInfos error", e);
        }
        resetImages(result);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Native pickers are matched on RESULT_OK by request code. The location and new-topic web
        // pages return H5_RESULT, and a cancelled video pick has its own branch.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_IMAGE_CODE:
                    if (data != null && data.getExtras() != null) {
                        ArrayList<MediaInfo> list = null;
                        try {
                            // If the cast or the read fails, list stays null, and resetImages then
                            // adds no models and uploads nothing.
                            list = (ArrayList<MediaInfo>) data.getExtras().getSerializable("mediaInfos");
                        } catch (Exception e) {
                            UniApi.getLogger().w("getSerializable mediaInfos error", e);
                        }
                        resetImages(list);
                    }
                    break;
                case REQUEST_SELECT_VIDEO_CODE:
                    //当用户选择视屏后代表不再首次引导
                    mActivity.isFirstTimeToNoteVideo = false;
                    // Result keys depend on the recorder switch. The old flow reads tempVideoPath
                    // and tempCoverPath and has no record-time key. The new flow reads videoURL,
                    // coverImage and videoRecordTime.
                    String video_record_time = "";
                    String videoKey = "tempVideoPath";
                    String coverKey = "tempCoverPath";

                    if(!isOldRecorder){
                        videoKey = "videoURL";
                        coverKey = "coverImage";
                        video_record_time ="videoRecordTime";
                    }

                    if (data != null && data.getExtras() != null) {
                        String tempVideoPath = data.getExtras().getString(videoKey);
                        String filePath = data.getExtras().getString(coverKey);
                        String videoRecodeTime = data.getExtras().getString(video_record_time);
                        // The adapter gets setData with a list holding only this video model, and
                        // then the upload begins.
                        MediaUploadModel videoModel = getMediaModel(tempVideoPath, filePath, videoRecodeTime);
                        setVideoData2Grid(videoModel);
                        uploadVideo2CDN(videoModel);
                    }
                    break;
                case REQUEST_SELECT_TOPIC_CODE:
                    if (data != null) {
                        String name = data.getStringExtra(TOPIC_NAME);
                        // Blank names are ignored. Otherwise the topic is inserted into the edit
                        // box when that plugin has been set.
                        if (!StringUtils.isBlank(name)) {
                            if (mEditPlugin != null) {
                                mEditPlugin.insertTopic2EditBox(name);
                            }
                        }
                    }
                    break;
                case REQUEST_SELECT_VIDEO_COVER_CODE:
                    if (data != null && data.getExtras() != null) {
                        try {
                            ArrayList<MediaInfo> datas = (ArrayList<MediaInfo>) data.getExtras().getSerializable("mediaInfos");
                            if (CollectionUtils.isNotEmpty(datas)) {
                                // The last picked image becomes the cover. Models whose type
                                // equals CLICKTYPE_REUPLOAD get it as localFilePath before its
                                // upload launches.
                                String imgePath = datas.get(datas.size() - 1).getUrl();
                                // The video's cover path, so the upload result finds its entry
                                for (MediaUploadModel model : mGridAdapter.mDataList) {
                                    if (model.type == DragMediaViewAdapter.CLICKTYPE_REUPLOAD) {
                                        model.localFilePath = imgePath;
                                    }
                                }
                                uploadImage2CDN(imgePath);
                            }
                        } catch (Exception e) {
                            UniApi.getLogger().w("getSerializable mediaInfos error", e);
                        }
                    }
                    break;
                case REQUEST_SELECT_COMMODITY_CODE:
                    if (data != null && data.getExtras() != null && mCommodityPlugin != null) {
                        // The valueData string is passed unchanged to the commodity plugin.
                        String commodityData = data.getExtras().getString("valueData");
                        mCommodityPlugin.bindCommodityData(commodityData);
                    }
                default:
                    break;
            }
        } else if (resultCode == H5_RESULT && requestCode == REQUEST_SELECT_LOCATION_CODE) {
            //地点选择
            if (data != null && data.getExtras() != null && mLocationPlugin != null) {
                // The location page returns either a JSON string under value, parsed into
                // LocationInfoBean, or a rawdata map whose three entries are copied. In the map
                // case, a missing map or a non-string entry stops the copy and leaves the
                // remaining fields null.
                String location = data.getExtras().getString("value");
                LocationInfoBean locationInfo = null;
                if (location != null) {
                    locationInfo = JSON.parseObject(location, LocationInfoBean.class);
                } else {
                    Map<String, Object> rawdata = (Map<String, Object>) data.getExtras().get("rawdata");
                    locationInfo = new LocationInfoBean();
                    locationInfo.rawdata = new LocationInfoBean.RawData();
                    try {
                        locationInfo.rawdata.poiName = (String) rawdata.get("poiName");
                        locationInfo.rawdata.data = (String) rawdata.get("data");
                        locationInfo.rawdata.cityName = (String) rawdata.get("cityName");
                    } catch (Exception e) {

                    }
                }
                if (locationInfo != null && locationInfo.rawdata != null) {
                    mLocationPlugin.poiName = locationInfo.rawdata.poiName;
                    mLocationPlugin.locationInfo = locationInfo.rawdata.data;
                    mLocationPlugin.poiCityName = locationInfo.rawdata.cityName;
                    // Picks the label: the placeholder when both names are empty, the one that is
                    // present when only one is, otherwise city, a dot and poi. For example, city
                    // "A" and poi "B" show "A · B".
                    if (TextUtils.isEmpty(mLocationPlugin.poiName) && TextUtils.isEmpty(mLocationPlugin.poiCityName)) {
                        mLocationPlugin.bindLocationInfo(mLocationPlugin.locationPlaceHoldText);
                    } else if (TextUtils.isEmpty(mLocationPlugin.poiName)) {
                        mLocationPlugin.bindLocationInfo(mLocationPlugin.poiCityName);
                    } else if (TextUtils.isEmpty(mLocationPlugin.poiCityName)) {
                        mLocationPlugin.bindLocationInfo(mLocationPlugin.poiName);
                    } else {
                        mLocationPlugin.bindLocationInfo(mLocationPlugin.poiCityName + " · " + mLocationPlugin.poiName);
                    }
                }
            }
        } else if (resultCode == H5_RESULT && requestCode == REQUEST_SELECT_TOPIC_NEW_CODE) {
            if (data != null && data.getExtras() != null) {
                // The new topic page returns either a JSON value holding topic_name or a plain
                // topic_name extra. An empty value falls back to the extra, and a null name leaves
                // the activity's topic unchanged.
                String selectData = data.getExtras().getString("value");
                String topicName = "";
                if (TextUtils.isEmpty(selectData)) {
                    topicName = data.getExtras().getString("topic_name");
                } else {
                    JSONObject jsonData = JSON.parseObject(selectData);
                    if (jsonData != null) {
                        topicName = jsonData.getString("topic_name");
                    }
                }
                if (topicName != null) {
                    mActivity.setTopicName(topicName);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_SELECT_VIDEO_CODE) {
            // 首次引导选择视频时取消，则关闭界面
            if ("note".equals(ZenvelixPublisherActivity.mEditType) && mActivity.isFirstTimeToNoteVideo) {
                // Cancelling the first, guided video pick of a note closes the publisher. The flag
                // is cleared first, so this happens only once.
                mActivity.isFirstTimeToNoteVideo = false;
                mActivity.finish();
            }
        }
    }

    private MediaUploadModel getMediaModel(String videoPath, String filePath, String videoRecodeTime) {
        MediaUploadModel videoModel = new MediaUploadModel();
        // The video grid model carries type code 18. On Android Q a content URI is kept in
        // videoUri, and videoPath becomes a fresh cache file path that uploadVideo2CDN fills by
        // copying; other paths are kept as given.
        videoModel.type = 18;
        if (APILevelUtil.isOnAndroidQ()) {
            if (!TextUtils.isEmpty(videoPath) && videoPath.startsWith(CONTENT_URI_PREFFIX)) {
                videoModel.videoUri = videoPath;
                videoPath = this.getCacheVideoPath();
            }
        }
        videoModel.videoPath = videoPath;
        videoModel.localFilePath = filePath;
        videoModel.videoRecordTime = videoRecodeTime;
        return videoModel;
    }


    private void setVideoData2Grid(MediaUploadModel videoModel) {
        // Hands the adapter a one-element list with just the video model. Nothing happens without
        // an adapter.
        List<MediaUploadModel> allModels = new ArrayList<>();
        allModels.add(videoModel);
        if (mGridAdapter != null) {
            mGridAdapter.setData(allModels);
        }
    }

    @Override
    public void setMediaGridAdapter(DragMediaViewAdapter adapter) {
        mGridAdapter = adapter;
    }

    @Override
    public void scaleImageItem(View v, boolean up) {
        // Lifting an item scales it from 1.0 to 1.1 over 200 ms and sets its alpha to 0.6;
        // releasing runs the reverse and restores full alpha. Alpha is set at once, not animated.
        if (up) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 1.1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 1.1f);
            AnimatorSet scaleSet = new AnimatorSet();
            scaleSet.playTogether(scaleX, scaleY);
            scaleSet.setDuration(200);
            v.setAlpha(0.6f);
            scaleSet.start();
        } else {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1.1f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1.1f, 1.0f);
            AnimatorSet scaleSet = new AnimatorSet();
            scaleSet.playTogether(scaleX, scaleY);
            scaleSet.setDuration(200);
            v.setAlpha(1.0f);
            scaleSet.start();
        }
    }

    @Override
    public void goToSelectMoreTopic() {
        // The chosen name comes back under TOPIC_NAME in the REQUEST_SELECT_TOPIC_CODE case.
        Bundle params = new Bundle();
        params.putBoolean("choose_topic", true);
        params.putString("topic", "选择话题");
        params.putString("category_id", "54");
        UniApi.getNavigator().openPageForResult(mActivity, "page://community_topic_home", params, REQUEST_SELECT_TOPIC_CODE);
    }

    @Override
    public void setEditBoxPlugin(EditBoxPlugin plugin) {
        mEditPlugin = plugin;
    }

    @Override
    public void setLocationPlugin(LocationPlugin plugin) {
        mLocationPlugin = plugin;
    }

    @Override
    public void setCommodityPlugin(CommodityPlugin plugin) {
        mCommodityPlugin = plugin;
    }

    @Override
    public void openMapLocationPage() {

    }

    @Override
    public void checkTopic(List<String> topics, SpannableString spannable, String content, int end) {
        // Scans content for hash-wrapped runs. Each accepted topic is coloured 0xff00a2ff in
        // spannable and appended to topics with every hash removed; a repeated topic is appended
        // once per occurrence. Offsets are shifted by end. Example: content "go #beach# now" with
        // end 5 colours range 8 to 15 and adds "beach".
        Pattern p = Pattern.compile(TAG_MATCH);
        Matcher m = p.matcher(content);
        while (m.find()) {
            String topic = m.group();
            // One match of the ignore pattern is enough: hasMatch stays true after any find.
            Pattern ignore = Pattern.compile(TAG_IGONRE);
            Matcher imatcher = ignore.matcher(topic);
            boolean hasMatch = false;
            while (imatcher.find()) {
                hasMatch = true;
            }
            if (!hasMatch) {
                spannable.setSpan(new ForegroundColorSpan(0xff00a2ff), m.start() + end, m.start() + topic.length() + end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                topics.add(topic.replace("#", ""));
            }
        }
    }

    @Override
    public void goToSelectLocation(String poiName, String poiCityName, String locationInfo) {
        // The search page address depends on the environment, and DAILY and DAILY2 append no base
        // address. The result returns as H5_RESULT under REQUEST_SELECT_LOCATION_CODE.
        Bundle params = new Bundle();
        params.putBoolean("not_select", true);
        params.putBoolean("click_select", true);
        StringBuilder builder = new StringBuilder();
        final EnvConstant currEnv = UniApi.getEnv().getEnvironmentName();
        if (currEnv == EnvConstant.DAILY || currEnv == EnvConstant.DAILY2) {
        } else if (currEnv == EnvConstant.PRECAST) {
            builder.append("https://market.wapa.taobao.com/app/trip/h5-poi/pages/search/index.html?");
        } else {
            builder.append("https://market.m.taobao.com/app/trip/h5-poi/pages/search/index.html?");
        }
        // When a poi name exists, the current selection is sent as URL-encoded JSON under keyword,
        // followed by "&". The fixed _projVer parameter always ends the query.
        if (!TextUtils.isEmpty(poiName)) {
            Map<String, String> select = new HashMap<>();
            select.put("poiName", poiName);
            select.put("poiCityName", poiCityName);
            select.put("locationInfo", locationInfo);
            builder.append("keyword=" + URLEncoder.encode(JSON.toJSONString(select)) + "&");

        }
        builder.append("_projVer=0.1.10");
        params.putString("url", builder.toString());
        UniApi.getNavigator().openPageForResult(mActivity, "page://act_webview", params, REQUEST_SELECT_LOCATION_CODE);
    }


    /**
     * Turns picked media into grid models with type code 17 and launches one upload per url. An
     * empty grid gets setData and a non-empty one gets addData, so new picks extend what is
     * already there. A null or empty list starts no uploads.
     */
    private void resetImages(ArrayList<MediaInfo> mediaInfos) {
        if (null == mGridAdapter) {
            return;
        }
        List<String> allImageUrl = null;
        List<MediaUploadModel> allModels = new ArrayList<>();
        if (null != mediaInfos) {
            for (MediaInfo mediaInfo : mediaInfos) {
                String imageUrl = mediaInfo.getUrl();

                MediaUploadModel picModel = new MediaUploadModel(imageUrl);
                picModel.type = 17;
                if (allImageUrl == null) {
                    allImageUrl = new ArrayList<>();
                }
                allImageUrl.add(imageUrl);
                allModels.add(picModel);
            }
        }
        if (0 == mGridAdapter.getMediaCount()) {
            mGridAdapter.setData(allModels);
        } else {
            mGridAdapter.addData(allModels);
        }
        if (allImageUrl != null && !allImageUrl.isEmpty()) {
            for (String url : allImageUrl) {
                uploadImage2CDN(url);
            }
        }
    }

    @Override
    public Map<String, String> getBizTypeParam() {
        // The edit type is a static field on the activity class. It is read only when an activity
        // is held; otherwise the map is empty.
        Map<String, String> params = new HashMap<>(1);
        if (mActivity != null) {
            params.put("bizType", ZenvelixPublisherActivity.mEditType);
        }
        return params;
    }

    @Override
    public void goToSelectViedoCoverImg(Activity activity) {
        // Single-image pick. Its result reaches the REQUEST_SELECT_VIDEO_COVER_CODE case, which
        // takes the last item.
        Utils.hideKeyboard(activity);
        Bundle params = new Bundle();
        params.putInt("max_select", 1);
        params.putBoolean("async", true);
        params.putBoolean("fromDiscovery", true);
        UniApi.getNavigator().openPageForResult(activity, "page://zenvelix_commonui_photopicker", params, REQUEST_SELECT_VIDEO_COVER_CODE);
    }

    @Override
    public void onActivityPopBack() {
        // On Android Q, cached video copies are deleted on the executor when the screen is left.
        // The directory is looked up again inside the task, and deleteAllFiles removes its
        // contents but keeps the folder itself.
        if (APILevelUtil.isOnAndroidQ()) {
            if (null != getCacheVideoDirectory()) {
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        deleteAllFiles(PublisherBiz.this.getCacheVideoDirectory());
                    }
                });
            }
        }
    }

    @Override
    public void goToSelectCommodity(String valueData) {
        Bundle params = new Bundle();
        // Sends the current valueData to the Flutter goods page. The result string returns under
        // the same key in the REQUEST_SELECT_COMMODITY_CODE case.
        params.putString("valueData", valueData);
        params.putBoolean("un_flutter", true);
        params.putString("flutter_path", "/publish_collect_goods_page");
        UniApi.getNavigator().openPageForResult(mActivity, "zenvelix://flutter_view", params, REQUEST_SELECT_COMMODITY_CODE);
    }

    @Override
    public void goToSelectTopic() {
        Bundle params = new Bundle();
        String url;
        StringBuilder builder = new StringBuilder();
        // Picks the topic list address by environment, the same way goToSelectLocation does. The
        // page answers with H5_RESULT under REQUEST_SELECT_TOPIC_NEW_CODE.
        final EnvConstant currEnv = UniApi.getEnv().getEnvironmentName();
        if (currEnv == EnvConstant.DAILY || currEnv == EnvConstant.DAILY2) {
        } else if (currEnv == EnvConstant.PRECAST) {
            builder.append("https://market.wapa.taobao.com/app/trip/rx-topic/pages/list");
        } else {
            builder.append("https://market.m.taobao.com/app/trip/rx-topic/pages/list");
        }
        url = builder.toString();
        params.putString("url", url);
        UniApi.getNavigator().openPageForResult(mActivity, "page://act_webview", params, REQUEST_SELECT_TOPIC_NEW_CODE);
    }

    @Override
    public void deleteSelectTopic() {
        mActivity.deleteSelectTopic();
    }

    /**
     * 删除所有的文件
     *
     * @param baseFile 传入的文件夹
     */
    private void deleteAllFiles(File baseFile) {
        // Recurses depth first, so a folder's contents are removed before the folder, because a
        // non-empty directory cannot be deleted. listFiles returns null for a plain file, which
        // ends the recursion. The first exception stops the walk and is only logged.
        File[] listFiles = baseFile.listFiles();
        if (null == listFiles) {
            return;
        }
        try {
            for (File file : listFiles) {
                if (file.exists()) {
                    deleteAllFiles(file);
                    file.delete();
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e("PublisherBiz", e.toString());
        }
    }

    /**
     * Bound to the main looper, so the video upload starts on the UI thread after the background
     * copy. It ignores other message codes and arrays shorter than two; element 0 is the video
     * path and element 1 is the cover path.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PATH_TRANSFORM_COMPLETE
                    && msg.obj instanceof String[]) {
                String[] videoPath = (String[]) msg.obj;
                if (videoPath.length >= 2) {
                    uploadVideo(videoPath[0], videoPath[1]);
                }
            }
        }
    };
}
