package mivevan.android.launcher.btrip.jsbridge;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.launcher.btrip.old_commonui.photoselect.util.MediaConstant;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.util.H5Utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拍照
 */
@JsApiMetaData(method = "take_photo",  securityLevel = 1)
public class TakePhoto extends JsApiPlugin {

    private static final String TAG = "TakePhoto_TAG";

    private static final String UPLOAD_TYPE_CDN = "1";
    private static final String UPLOAD_TYPE_OSS = "2";
    private static final String UPLOAD_TYPE_VIRTUAL_URL = "3";
    /**
     * Kept from one call to the next: a call without upload_type reuses the previous call's value,
     * and the same holds for needLatLngInfo.
     */
    private String uploadType = UPLOAD_TYPE_CDN;
    private boolean needLatLngInfo;

    private static final String KEY_PICK_TYPE = "pick_type";
    private static final int PICK_TYPE_ALBUM_CAMERA = 0;
    private static final int PICK_TYPE_CAMERA = 1;
    private static final int PICK_TYPE_VIDEO = 2;
    /**
     * All three launch paths share this code, so onActivityResult cannot tell them apart by code;
     * it branches on uploadType and the Intent instead.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 9;

    /**
     * Set in execute and read when the result arrives; it is only replaced when execute runs with
     * non-null parameters.
     */
    private JsCallBackContext h5ContainerCallBackContext;
    /**
     * Path returned by H5Utils.openCamera for a pending virtual-URL capture; it is cleared once
     * that result is handled.
     */
    private String mCameraFilePath = null;

    /**
     * Maps each generated virtual URL to its local path or URI; entries are added in
     * onActivityResult and not removed anywhere in this class, so URLs from earlier picks can
     * still be served.
     */
    private Map<String, String> virtualUrls = new HashMap<>();

    @Override
    public boolean execute(String action, JSONObject jsonObject, JsCallBackContext h5ContainerCallBackContext) {
        JsBridgeLogger.d(TAG, "execute: " + action + ", " + JSON.toJSONString(jsonObject));

        // A null object opens nothing and stores no callback, though true is still returned.
        if (jsonObject != null) {
            if (jsonObject.containsKey("upload_type")) {
                uploadType = jsonObject.getString("upload_type");
            }

            if (jsonObject.containsKey("need_latlng_info")) {
                needLatLngInfo = jsonObject.getBooleanValue("need_latlng_info");
            }

            int pickType = PICK_TYPE_ALBUM_CAMERA;  // 默认 用相册
            try {
                // getIntValue gives 0 for a missing key; a value that cannot be read as an int
                // throws, is logged, and the default stays.
                pickType = jsonObject.getIntValue(KEY_PICK_TYPE);
            } catch (Exception e) {
                JsBridgeLogger.e(TAG, e.getMessage());
            }

            Bundle extras = new Bundle();
            extras.putString("fromType", "1");
            extras.putString("pictureType", uploadType);
            extras.putBoolean("need_latlng_info", needLatLngInfo);
            extras.putBoolean("async", true);
            extras.putBoolean("fromDiscovery", false);
            if (jsonObject.containsKey("max_select")) {
                extras.putInt("max_select", jsonObject.getIntValue("max_select"));
            }
            // For video the picker is told the media type and, when given, the recording length
            // limits in seconds.
            if (pickType == PICK_TYPE_VIDEO) {
                extras.putString("mediaType", MediaConstant.MEDIA_VIDEO);
                if (jsonObject.containsKey("minTime")) {
                    // 拍摄 视频最小时长（秒）
                    extras.putInt("min_limit", jsonObject.getIntValue("minTime"));
                }

                if (jsonObject.containsKey("maxTime")) {
                    // 拍摄 视频拍摄最大时长（秒）
                    extras.putInt("max_limit", jsonObject.getIntValue("maxTime"));
                }
            }

            extras.putString("spmPageName", "Page_Mpchat");
            this.h5ContainerCallBackContext = h5ContainerCallBackContext;

            // Only pick type 1 opens the camera; 0, 2 and any other number go to the picker page,
            // where 2 has already set the video options above.
            if (pickType == PICK_TYPE_CAMERA) {
                // 虚拟域名
                if (UPLOAD_TYPE_VIRTUAL_URL.equals(uploadType)) {
                    // With a context that is not an Activity nothing opens and the page gets no
                    // reply.
                    if (mContext instanceof Activity) {
                        mCameraFilePath = H5Utils.openCamera((Activity) mContext, 1, REQUEST_CODE_TAKE_PHOTO);
                    }
                } else {
                    // 直接用相机
                    UniApi.getNavigator().openPageForResult(mContext, "alibtrip_commonui_takephoto", extras, Anim.none, REQUEST_CODE_TAKE_PHOTO);
                }
            } else {
                // 从相册选择
                UniApi.getNavigator().openPageForResult(mContext, "alibtrip_commonui_photopicker", extras, Anim.none, REQUEST_CODE_TAKE_PHOTO);
            }
        }

        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored.
        if (requestCode == REQUEST_CODE_TAKE_PHOTO) {

            // 虚拟域名
            if (UPLOAD_TYPE_VIRTUAL_URL.equals(uploadType)) {
                Map<String, String> uris = new HashMap<>();
                // The camera intent returns no data, so a null Intent together with a pending path
                // is the camera's result, and RESULT_OK means a photo was taken. The path is
                // cleared so a later result cannot use it again.
                if (data == null && mCameraFilePath != null) {
                    // 拍照
                    if (resultCode == Activity.RESULT_OK) {
                        uris.put(buildVirtualUrl(mCameraFilePath), mCameraFilePath);
                    }
                    mCameraFilePath = null;
                } else if (data != null) {
                    //选择了相册
                    ArrayList<HashMap<String, Object>> mediaInfos = (ArrayList<HashMap<String, Object>>) data.getSerializableExtra("mediaInfos");
                    if (mediaInfos != null) {
                        JSONArray mediaArray = JSON.parseArray(JSON.toJSONString(mediaInfos));
                        for (int i = 0; i < mediaArray.size(); i++) {
                            JSONObject mediaObj = mediaArray.getJSONObject(i);
                            String mediaType = mediaObj.getString("mediaType");
                            String path;
                            // Photos give their path under url and videos under videoURL; entries
                            // with an empty path are skipped.
                            if (MediaConstant.MEDIA_PHOTO.equals(mediaType)) {
                                path = mediaObj.getString("url");
                            } else if (MediaConstant.MEDIA_VIDEO.equals(mediaType)) {
                                path = mediaObj.getString("videoURL");
                            } else {
                                path = null;
                                // Any other type fails the whole result with code -2 and returns
                                // before virtualUrls is updated, so entries already collected in
                                // this loop are dropped. With no callback the entry is just
                                // skipped.
                                if (h5ContainerCallBackContext != null) {
                                    h5ContainerCallBackContext.error("-2", "不支持的文件类型：" + JSON.toJSONString(mediaObj));
                                    return;
                                }
                            }

                            if (!TextUtils.isEmpty(path)) {
                                uris.put(buildVirtualUrl(path), path);
                            }
                        }
                    }
                }

                virtualUrls.putAll(uris);

                if (h5ContainerCallBackContext != null) {
                    CallBackResult callBackResult = new CallBackResult();
                    callBackResult.addData("success", true);
                    // imgUrls lists the virtual URLs, not the local paths; a cancelled capture or
                    // empty pick still reports success with an empty list.
                    callBackResult.addData("imgUrls", uris.keySet());
                    if (needLatLngInfo) {
                        // Location details are looked up from the local paths. getPhotoInfo uses
                        // those paths when the Intent carries no photosInfo, as after a camera
                        // capture where data is null.
                        callBackResult.addData("detailArray", getPhotoInfo(data, new ArrayList<>(uris.values())));
                    }
                    h5ContainerCallBackContext.success(callBackResult);
                }
            } else {
              // Other upload types expect the picker page to return either a photo list or an OSS
              // result string; an empty photo list sends no reply at all.
              if (data != null && data.hasExtra("photos")) {
                  ArrayList<String> photos = (ArrayList<String>) data.getSerializableExtra("photos");
                  if (photos != null && photos.size() > 0) {
                      CallBackResult callBackResult = new CallBackResult();
                      callBackResult.addData("success", true);
                      callBackResult.addData("imgUrls", photos);
                      if (needLatLngInfo) {
                          callBackResult.addData("detailArray", getPhotoInfo(data, photos));
                      }
                      if (h5ContainerCallBackContext != null) {
                          h5ContainerCallBackContext.success(callBackResult);
                      }
                  }
              } else if (data != null && data.hasExtra("ossResult")) {
                  if (h5ContainerCallBackContext != null) {
                      String ossResult = data.getStringExtra("ossResult");
                      // The OSS result string is handed to the page unchanged.
                      h5ContainerCallBackContext.success(ossResult);
                  }
              } else {
                  // Any other result, including a page closed with no data, is reported as upload
                  // failure -1.
                  h5ContainerCallBackContext.error("-1", "上传失败");
              }
            }

        }
    }

    /**
     * Hashes the path and lowercases the hash, so one path always gives the same URL; picking the
     * same file twice rewrites one virtualUrls entry instead of adding a second.
     */
    private String buildVirtualUrl(String path) {
        return String.format("https://resources/%s", SignWorker.md5Signature(path).toLowerCase());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(IWebView view, WebResourceRequest request) {

        try {
            String url = request.getUrl().toString();
            // Only URLs made by buildVirtualUrl are answered here; for all others null is returned
            // and the WebView loads them as usual.
            if (virtualUrls.containsKey(url)) {
                String path = virtualUrls.get(url);

                Uri uri = null;
                String mimeType = null;
                InputStream ins = null;
                // From Android 10 (API 29) the file is read through the media store. A plain path
                // is first turned into a content URI using its image or video MIME type; a path of
                // any other type keeps the parsed URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    uri = Uri.parse(path);
                    if (!"content".equalsIgnoreCase(uri.getScheme())) {
                        mimeType = FileUtil.getMimeType(path);
                        if (mimeType.startsWith("image/")) {
                            uri = JsBridgeUtils.getImageContentUri(mContext, path);
                        } else if (mimeType.startsWith("video/")) {
                            uri = JsBridgeUtils.getVideoContentUri(mContext, path);
                        }
                    }

                    if (uri != null) {
                        ContentResolver contentResolver = mContext.getContentResolver();
                        Cursor cursor = contentResolver.query(uri, null, null, null, null);
                        try {
                            if (cursor != null && cursor.moveToNext()) {
                                // When the media store has a row, its DATA path and MIME type
                                // replace the ones worked out from the path, and these are what is
                                // logged and returned.
                                path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                                mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        // The stream is opened from the content URI itself, not from the DATA path
                        // just read.
                        ins = contentResolver.openInputStream(uri);
                    }
                } else {
                    // Before Android 10 the file is opened directly; mimeType is still null on
                    // this branch, so it always comes from the path.
                    if (!TextUtils.isEmpty(path)) {
                        ins = new FileInputStream(path);
                        if (TextUtils.isEmpty(mimeType)) {
                            mimeType = FileUtil.getMimeType(path);
                        }
                    }
                }

                UniApi.getLogger().d(TAG, String.format("shouldInterceptRequest: %s, %s, %s, inputStream=%s", url, mimeType, path, ins != null));

                Map<String, String> headers = new HashMap<>();
                // Lets scripts from any origin read the served file.
                headers.put("access-control-allow-origin", "*");
                WebResourceResponse response = new WebResourceResponse(url, null, ins);
                response.setMimeType(mimeType);
                response.setResponseHeaders(headers);

                // When no stream could be opened a 404 response is returned rather than null, so
                // the WebView does not try to fetch the made-up host itself.
                if (ins == null)
                    response.setStatusCodeAndReasonPhrase(404, "uri == null");
                return response;
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.getMessage(), e);
        }

        return null;
    }

    /**
     * Builds the location details array for the given media. When the photosInfo extra is present,
     * its entries supply originalPath; otherwise the given paths are used as they are. For
     * example, with no photosInfo and paths ["/a.jpg", "/b.jpg"], each path goes to
     * JsBridgeUtils.getSelectedPhotoInfo, and a path that yields null is left out, so the array
     * can have fewer items than inputs.
     */
    private JSONArray getPhotoInfo(Intent data, List<String> photos) {
        List detailArray = null;
        if (data != null && data.hasExtra("photosInfo")) {
            detailArray = (List) data.getSerializableExtra("photosInfo");
        } else {
            detailArray = photos;
        }

        // Only reached when photosInfo is present but holds null; the reply then carries a null
        // detailArray.
        if (detailArray == null) {
            return null;
        }
        // The JSON round trip turns maps into JSONObjects and leaves strings as strings, which the
        // loop below tells apart.
        JSONArray detailArray_1 = JSON.parseArray(JSON.toJSONString(detailArray));
        JSONArray jsonArray = new JSONArray();
        for (int j = 0; j < detailArray_1.size(); j++) {
            Object item = detailArray_1.get(j);
            // Without "photosInfo" the entries are the photos' paths themselves.
            String photoPath = item instanceof JSONObject ? ((JSONObject) item).getString("originalPath") : (String) item;
            if (photoPath != null) {
                JSONObject info = JsBridgeUtils.getSelectedPhotoInfo(mContext, photoPath);
                if (info != null) {
                    jsonArray.add(info);
                }
            }
        }
        return jsonArray;
    }

}
