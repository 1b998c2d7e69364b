/*
 * Uploads a local image or video file requested from a JS bridge call and answers the call once,
 * when the upload ends. execute reads file_url and media_type, keeps the callback and path in
 * fields, and picks the video or image uploader. For images it first reads the pixel bounds, so
 * the success result can carry width and height. Both listeners log success, failure or cancel to
 * the user tracker, then answer the callback. They also broadcast progress to Flutter and the web
 * view unless remote config turns that off.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.bridge;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.alibaba.analytics.core.network.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfig;
import com.taobao.trip.commonbusiness.commonpublisher.biz.VideoTask;
import com.taobao.trip.commonbusiness.commonpublisher.biz.VideoUploader;
import com.taobao.trip.commonbusiness.commonpublisher.biz.VideoUploaderAdapterListener;
import com.taobao.trip.commonbusiness.foam.upload.ZenvelixPhotoUploader;
import com.taobao.trip.commonbusiness.foam.upload.PhotoTask;
import com.taobao.trip.commonbusiness.foam.upload.UploadTaskListener;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

@JsApiMetaData(method = "media_file_upload", securityLevel = 0)
public class ZenveLixMediaCreatorUploadJSBridge extends JsApiPlugin {
    public static final String MEDIA_EVENT_PACKAGE = "zenvelix_common_publish";
    public static final String MEDIA_EVENT_NAME = "media_file_upload.progress";
    /**
     * Taken once at construction. Both uploaders launch with it, and the image listener checks
     * connectivity against it.
     */
    Activity mTopActivity;
    JsCallBackContext mCallback;
    /**
     * Holds [height, width] from caculateImageSize. Each image call replaces it with a new array.
     */
    int[] widthHeight = new int[2];
    String localFileUrl;

    public ZenveLixMediaCreatorUploadJSBridge() {
        mTopActivity = RunningPageStack.getTopActivity();
    }

    @Override
    protected boolean execute(String action, JSONObject data, JsCallBackContext callbackContext) {
        // Stored before validation so a bad request can still be answered. uploadVideo2CDN reads
        // it back from this field.
        this.mCallback = callbackContext;
        String uploadFile = data.getString("file_url");
        String mediaType = data.getString("media_type");
        // If either key is missing, the call fails at once and returns false, and no upload
        // starts.
        if (uploadFile == null || mediaType == null) {
            mCallback.error();
            return false;
        }
        localFileUrl = uploadFile;
        // Only the exact, case-sensitive "video" takes the video route. Every other value, such as
        // "Video" or "image", is uploaded as an image.
        if (mediaType.equals("video")) {
            uploadVideo2CDN(uploadFile);
        } else {
            // The size is read before launch so the listener's captured array already holds final
            // values.
            widthHeight = caculateImageSize(uploadFile);
            uploadImage2CDN(uploadFile, callbackContext);
        }
        // True only means the request was accepted. The outcome arrives later through the
        // callback.
        return true;
    }

    /**
     * 计算file本地url图片的宽高h w
     */
    private int[] caculateImageSize(String pathname) {
        int[] wh = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the file header is decoded, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;//只获取图片的大小，返回的bitmap为空
        // If the file cannot be decoded, outHeight and outWidth are set to -1, and those values
        // are sent back on success.
        BitmapFactory.decodeFile(pathname, options);
        wh[0] = options.outHeight;
        wh[1] = options.outWidth;
        return wh;
    }

    public void uploadImage2CDN(final String mLocalFileUrl, final JsCallBackContext callback) {
        // The biz id is the current millis, an underscore and a random number from 0 to 999, for
        // example "12345_678".
        final String photoId = System.currentTimeMillis() + "_" + new Random().nextInt(1000);
        // Pins the array from this call, so a later image request that replaces widthHeight does
        // not change this result.
        final int[] imageSize = widthHeight;
        UploadTaskListener uploadListener = new UploadTaskListener() {
            @Override
            public void onStart(PhotoTask task) {

            }

            @Override
            public void onCompress(PhotoTask task) {
            }

            @Override
            public void onWait(PhotoTask task) {
                // A task still queued while there is no internet connection is cancelled instead
                // of waiting.
                if (!NetworkUtil.isConnectInternet(mTopActivity)) {
                    ZenvelixPhotoUploader.cancelTask(task);
                }
            }

            @Override
            public void onPause(PhotoTask task) {
                // A pause is never resumed here; the task is cancelled instead.
                ZenvelixPhotoUploader.cancelTask(task);
            }

            @Override
            public void onResume(PhotoTask task) {

            }

            @Override
            public void onSuccess(PhotoTask task, String url) {
                Map<String, String> map = new HashMap<String, String>(1);
                map.put("result", "success");
                UniApi.getUserTracker().trackOriginalCommitEvent("UT", 19999, "upload_image_28388227", null, null, map);
                CallBackResult callBackResult = new CallBackResult();
                callBackResult.addData("upload_url", url);
                // Width comes from index 1 and height from index 0, undoing the [height, width]
                // order.
                callBackResult.addData("upload_width", imageSize[1]);
                callBackResult.addData("upload_height", imageSize[0]);
                callback.success(callBackResult);
            }

            @Override
            public void onFailure(PhotoTask task, String msg) {
                Map<String, String> map = new HashMap<String, String>(1);
                map.put("result", "failure");
                UniApi.getUserTracker().trackOriginalCommitEvent("UT", 19999, "upload_image_28388227", null, null, map);
                // The JS side gets the map's text, "{result=failure}", not the uploader's msg.
                callback.error(map.toString());
            }

            @Override
            public void onCancel(PhotoTask task) {
                Map<String, String> map = new HashMap<String, String>(1);
                map.put("result", "cancel");
                UniApi.getUserTracker().trackOriginalCommitEvent("UT", 19999, "upload_image_28388227", null, null, map);
                callback.error(map.toString());

            }

            @Override
            public void onProgress(PhotoTask task, int progress) {
                // Sends one payload per tick, for example {"progress":40,"file_url":path}, so
                // listeners can tell concurrent uploads apart by path.
                Map params = new HashMap();
                params.put("progress", progress);
                params.put("file_url", mLocalFileUrl);
                // Config is read on every tick. Any value other than exactly "false", including
                // the "" default, keeps dispatch on. Each channel can be switched off on its own.
                boolean enable2Flutter = !OrangeConfig.getInstance().getConfig("trip_common_publish", "uploadProgressToFlutter", "").equals("false");
                boolean enable2H5 = !OrangeConfig.getInstance().getConfig("trip_common_publish", "uploadProgressToH5", "").equals("false");
                if (enable2Flutter) {
                    FlutterUtil.fdispatchEvent(MEDIA_EVENT_PACKAGE, MEDIA_EVENT_NAME, params);//for flutter
                }
                if (enable2H5) {
                    // mWebView is the plugin's inherited web view. The event data is the same map
                    // serialised to JSON.
                    mWebView.fireEvent(MEDIA_EVENT_NAME, JSON.toJSONString(params));//for h5
                }
            }
        };
        // Local caching is disabled and the generated biz id tags the task. The listener is
        // attached before launch so no event is missed.
        ZenvelixPhotoUploader.with(mTopActivity).setFilePath(mLocalFileUrl).setNeedCache(false).setBizId(photoId).setUploadListener(uploadListener).launch();
    }


    private void uploadVideo2CDN(final String uploadFile) {
        // Copied into a local so a later execute that replaces mCallback cannot redirect this
        // upload's result.
        final JsCallBackContext callback = mCallback;
        VideoUploaderAdapterListener videoUploaderAdapterListener = new VideoUploaderAdapterListener() {
            @Override
            public void onSuccess(VideoTask task, String videoUrl, String mediaId, String liveUrl) {
                Map<String, String> map = new HashMap<String, String>(1);
                map.put("result", "success");
                UniApi.getUserTracker().trackOriginalCommitEvent("UT", 19999, "upload_video_28388227", null, null, map);
                CallBackResult callBackResult = new CallBackResult();
                callBackResult.addData("upload_url", videoUrl);
                // Unlike images, the video result carries the media id instead of dimensions.
                callBackResult.addData("upload_id", mediaId);
                callback.success(callBackResult);
            }

            @Override
            public void onFailure(VideoTask task, String msg) {
                Map<String, String> map = new HashMap<String, String>(1);
                map.put("result", "failure");
                UniApi.getUserTracker().trackOriginalCommitEvent("UT", 19999, "upload_video_28388227", null, null, map);
                callback.error(map.toString());
            }

            @Override
            public void onProgress(VideoTask task, int progress) {
                Map params = new HashMap();
                params.put("progress", progress);
                params.put("file_url", uploadFile);
                boolean enable2Flutter = !OrangeConfig.getInstance().getConfig("trip_common_publish", "uploadProgressToFlutter", "").equals("false");
                boolean enable2H5 = !OrangeConfig.getInstance().getConfig("trip_common_publish", "uploadProgressToH5", "").equals("false");
                if (enable2Flutter) {
                    FlutterUtil.fdispatchEvent(MEDIA_EVENT_PACKAGE, MEDIA_EVENT_NAME, params);//for flutter
                }
                if (enable2H5) {
                    mWebView.fireEvent(MEDIA_EVENT_NAME, JSON.toJSONString(params));//for h5
                }
            }

            @Override
            public void onCancel(VideoTask task) {
                Map<String, String> map = new HashMap<String, String>(1);
                map.put("result", "cancel");
                UniApi.getUserTracker().trackOriginalCommitEvent("UT", 19999, "upload_video_28388227", null, null, map);
                // A cancel is reported to JS as an error, "{result=cancel}", the same way as the
                // image path.
                callback.error(map.toString());

            }
        };
        // Unlike images, no biz id or cache flag is set; only the path and listener are given.
        VideoUploader.with(mTopActivity).setVideoPath(uploadFile).setUploaderListener(videoUploaderAdapterListener).launch();

    }
}
