package mivevan.android.jsbridge.plugin;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsApiMetaData(method = "photos_lat_lng", securityLevel = 1)
public class PhotosLatLng extends JsApiPlugin {

    private JsCallBackContext mCallback;

    private static final String TAG = "PhotosLatLng";
    private JSONObject mCachePhotosInfo;
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        CallBackResult callBackResult = (CallBackResult) msg.obj;
                        mCallback.success(callBackResult);
                        break;
                    case 2:
                        String error = (String) msg.obj;
                        mCallback.error("-1", error,true);
                        break;
                }
            } catch (Throwable throwable) {
                JsBridgeLogger.e(TAG, throwable.getMessage());
            }
        }
    };

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        this.mCallback = callback;
        // 检查权限并去获取图片数据
        getPhotosPermission(callback);
        return true;
    }

    /**
     * 检查权限并去获取图片数据
     */
    private void getPhotosPermission(final JsCallBackContext callback) {
        PermissionsHelper.requestPermissions(mContext, "获取相册权限", new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int i, List<String> list) {
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        commitTrack("authorized");
                        JSONArray images = getPhotosPath();
                        if (images != null && images.size() > 0) {
                            CallBackResult callBackResult = new CallBackResult();
                            boolean dataStatus = true;
                            callBackResult.addData("success", dataStatus);
                            callBackResult.addData("images", images);
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = callBackResult;
                            mHandler.sendMessage(message);
                        } else {
                            Message message = Message.obtain();
                            message.what = 2;
                            message.obj = "data is null";
                            mHandler.sendMessage(message);
                        }
                    }
                });
            }

            @Override
            public void onPermissionsDenied(int i, List<String> list) {
                commitTrack("denied");
                PermissionsHelper.showDeniedMessage(list, true);
                callback.error("-2", "Permissions is error");
            }
        }, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_MEDIA_LOCATION}
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * 获取图片信息，并添加了缓存
     *
     * @return 图片信息集合
     */
    private JSONArray getPhotosPath() {
        try {
            final Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE}, null, null, null);
            cursor.moveToLast();
            JSONArray array = new JSONArray();
            String photoInfoCache = GetIt.get(KVCache.class).getValueFromKey("photos_lat_lng_info");
            mCachePhotosInfo = JSONObject.parseObject(photoInfoCache);
            if (null == mCachePhotosInfo) {
                mCachePhotosInfo = new JSONObject();
            }
            ContentResolver resolver = mContext.getContentResolver();
            do {
                Uri uri = getUriString(cursor);
                String path;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    path = uri.toString();
                } else {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
                JSONObject object;
                if (mCachePhotosInfo.containsKey(path)) {
                    object = mCachePhotosInfo.getJSONObject(path);
                } else {
                    object = JsBridgeUtils.getPhotoInfo(mContext, path, resolver, null);
                    // 没有信息的图片缓存为空对象
                    if (null == object) {
                        mCachePhotosInfo.put(path, new JSONObject());
                    } else {
                        mCachePhotosInfo.put(path, object);
                    }
                }
                if (null != object && object.size() > 0) {
                    array.add(object);
                }
            } while (cursor.moveToPrevious());
            GetIt.get(KVCache.class).setKeyValue("photos_lat_lng_info", mCachePhotosInfo.toJSONString());
            JsBridgeLogger.d(TAG, array.toJSONString());
            return array;
        } catch (Throwable throwable) {
            JsBridgeLogger.e(TAG, throwable.getMessage(), throwable);
        }
        return null;
    }

    /**
     * 获取图片的Uri
     *
     * @param cursor 游标数据
     */
    private Uri getUriString(Cursor cursor) {
        String _ID = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, _ID);
    }

    /**
     * 行为跟踪点
     *
     * @param result authorized or denied
     */
    private void commitTrack(String result) {
        try {
            Map<String, String> properties = new HashMap<>();
            properties.put("result", result);
            UniApi.getUserTracker().trackCommitEvent("photo_authorize", null, properties);
        } catch (Throwable throwable) {
            JsBridgeLogger.e("commitTrack", throwable.getMessage(), throwable);
        }
    }

}
