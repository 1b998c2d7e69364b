/*
 * Captures the web view, crops it to a fractional region, stores the image and reports where it is
 * to the calling page, optionally after uploading it. After external-storage permission is
 * granted, the crop is saved either to the album or through JsBridgeUtils.saveBitmap. Its path is
 * then mapped to a made-up https URL in virtualUrls, and the page receives the path and that URL,
 * plus an upload URL when upload_type is 1. shouldInterceptRequest later answers web view requests
 * for those URLs by streaming the stored file. The map is the only state the capture path and the
 * interception path share.
 */
package mivevan.android.jsbridge.plugin;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.util.H5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java9.util.concurrent.CompletableFuture;
import java9.util.concurrent.CompletionException;
import java9.util.function.Consumer;
import java9.util.function.Function;

/**
 * 截图，支持当前屏幕截取（origin_x 和 origin_y 保持默认）
 * 跟截屏分享的区别是，不支持分享出去
 */
@JsApiMetaData(method = "screenshot", securityLevel = 2, runOnMainThread = true)
public class Screenshot extends JsApiPlugin {
    private static final String TAG = Screenshot.class.getSimpleName();

    @Override
    public boolean execute(String s, final JSONObject paramJson, final JsCallBackContext h5ContainerCallBackContext) {
        PermissionsHelper.requestPermissions(mContext, "当前需要用到外部存储的权限"
                , new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        // The capture work is wrapped in a Runnable so it can run either inline or
                        // on the global executor, depending on the host.
                        Runnable mainRun = new Runnable() {
                            @Override
                            public void run() {
                                // A null screenshot is reported as -3.
                                Bitmap bitmap = mWebView.screenshot();
                                if (bitmap != null) {
                                    float originX = 0.0f;
                                    float originY = 0.0f;
                                    float width = 1.0f;
                                    float height = 1.0f;
                                    if (paramJson.containsKey("origin_x")) {
                                        originX = paramJson.getFloatValue("origin_x");
                                    }
                                    if (paramJson.containsKey("origin_y")) {
                                        originY = paramJson.getFloatValue("origin_y");
                                    }
                                    if (paramJson.containsKey("width")) {
                                        width = paramJson.getFloatValue("width");
                                    }
                                    if (paramJson.containsKey("height")) {
                                        height = paramJson.getFloatValue("height");
                                    }
                                    // save_album defaults to true; false keeps the image out of
                                    // the album by storing it through JsBridgeUtils.saveBitmap
                                    // instead.
                                    boolean saveAlbum = true;
                                    if (paramJson.containsKey("save_album")) {
                                        saveAlbum = paramJson.getBooleanValue("save_album");
                                    }

                                    // Values outside [0, 1] are rejected as -4, and so is NaN,
                                    // because it fails both comparisons.
                                    if (!isValid(originX) || !isValid(originY) || !isValid(width) || !isValid(height)) {
                                        h5ContainerCallBackContext.error("-4", "参数传值范围必须是0到1之间的浮点数",true);
                                        return;
                                    }

                                    int bitmapWidth = bitmap.getWidth();
                                    int bitmapHeight = bitmap.getHeight();
                                    // Pixels come from truncating fraction times size; on a
                                    // 720x1280 bitmap, origin_y 0.25 gives y 320 and height 0.9
                                    // gives 1152, and since 320 + 1152 exceeds 1280 the clamp
                                    // below cuts the height to 960.
                                    int capWidth = (int) (bitmapWidth * originX);
                                    int capHeight = (int) (bitmapHeight * originY);
                                    int capInnerWidth = (int) (bitmapWidth * width);
                                    int capInnerHeight = (int) (bitmapHeight * height);
                                    Bitmap innerBitmap = null;
                                    if (capWidth + capInnerWidth > bitmapWidth) {
                                        capInnerWidth = bitmapWidth - capWidth;
                                    }
                                    if (capHeight + capInnerHeight > bitmapHeight) {
                                        capInnerHeight = bitmapHeight - capHeight;
                                    }
                                    // A crop that ends up zero pixels wide or high is reported as
                                    // -4 rather than passed to createBitmap.
                                    if (capInnerWidth <= 0 || capInnerHeight <= 0) {
                                        h5ContainerCallBackContext.error("-4", "参数传值范围必须是0到1之间的浮点数",true);
                                        return;
                                    }
                                    innerBitmap = Bitmap.createBitmap(bitmap, capWidth, capHeight, capInnerWidth, capInnerHeight);

                                    // Either save routine returns null on failure, which is
                                    // reported as -2.
                                    File file = saveAlbum ? H5Utils.savePicToAlbum(mContext, innerBitmap) : JsBridgeUtils.saveBitmap(mContext,innerBitmap);
                                    if (file != null) {
                                        final String path = file.getAbsolutePath();
                                        // The virtual URL depends only on the path, so saving
                                        // twice to the same path yields the same key and simply
                                        // replaces the map entry.
                                        final String virtualUrl = buildVirtualUrl(path);
                                        // Entries are added here and never removed in this class,
                                        // so each captured image stays servable for the plugin's
                                        // lifetime.
                                        virtualUrls.put(virtualUrl, path);

                                        // 上传图片
                                        String uploadType = paramJson.getString("upload_type");
                                        // Only the exact string "1" triggers an upload; a missing
                                        // or different upload_type returns the local result at
                                        // once.
                                        if ("1".equals(uploadType)) {
                                            CompletableFuture<String> cf = JsBridgeUtils.uploadPhotoByCdn(mContext, path);
                                            // The upload result is handled on whichever thread
                                            // completes the future, so the answer is posted to the
                                            // main looper before the page is called back.
                                            cf.thenAccept(new Consumer<String>() {
                                                @Override
                                                public void accept(final String ossUrl) {
                                                    Handler mainHandler = new Handler(Looper.getMainLooper());
                                                    mainHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // A null upload URL counts as a failure and is
                                                            // reported as -4, the same code used for a bad crop
                                                            // region.
                                                            if (ossUrl != null) {
                                                                JSONObject result = new JSONObject();
                                                                result.put("file_path", path);
                                                                result.put("image_url", virtualUrl);
                                                                result.put("upload_url", ossUrl);
                                                                h5ContainerCallBackContext.success(result.toString());
                                                            } else {
                                                                h5ContainerCallBackContext.error("-4", "上传失败");
                                                            }
                                                        }
                                                    });
                                                }
                                            }).exceptionally(new Function<Throwable, Void>() {
                                                // exceptionally is chained after thenAccept, so it
                                                // sees upload failures and also exceptions thrown in
                                                // accept. A CompletionException is unwrapped so that
                                                // the underlying message is reported as -5. Unlike
                                                // the success path, this error is not posted to the
                                                // main looper.
                                                @Override
                                                public Void apply(Throwable throwable) {
                                                    if (throwable instanceof CompletionException) {
                                                        throwable = throwable.getCause();
                                                    }
                                                    h5ContainerCallBackContext.error("-5", throwable.getMessage(),true);
                                                    return null;
                                                }
                                            });
                                        } else {
                                            // Without an upload, the page gets file_path and
                                            // image_url right away on the thread that did the
                                            // capture.
                                            JSONObject result = new JSONObject();
                                            result.put("file_path", path);
                                            result.put("image_url", virtualUrl);
                                            h5ContainerCallBackContext.success(result.toString());
                                        }

                                    } else {
                                        h5ContainerCallBackContext.error("-2", "本地保存失败",true);
                                    }
                                } else {
                                    h5ContainerCallBackContext.error("-3", "截图失败",true);
                                }
                            }
                        };
                        // For the flutter host the capture runs on the global executor; for every
                        // other host it runs inline in the permission callback.
                        if(TextUtils.equals(mHost,"flutter")) {
                            GlobalExecutorService.getInstance().execute(mainRun);
                        } else {
                            mainRun.run();
                        }

                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        // Denial reports -1 with no_permission and lets PermissionsHelper show its
                        // denied-permission message.
                        h5ContainerCallBackContext.error("-1", "no_permission",true);
                        PermissionsHelper.showDeniedMessage(perms, true);
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return true;
    }

    private String buildVirtualUrl(String path) {
        String md5 = SignWorker.md5Signature(path).toLowerCase();
        return String.format("https://resources/%s", md5);
    }

    /**
     * Maps each virtual URL to a saved file path; capture writes it and shouldInterceptRequest
     * reads it, and a request must match a key string exactly.
     */
    private Map<String, String> virtualUrls = new HashMap<>();

    @Override
    public WebResourceResponse shouldInterceptRequest(IWebView webView, WebResourceRequest webResourceRequest) {
        try {
            String requestUrl = webResourceRequest.getUrl().toString();
            if (virtualUrls.containsKey(requestUrl)) {
                String localPath = virtualUrls.get(requestUrl);
                InputStream is = null;
                String contentType = null;
                Uri uri = Uri.parse(localPath);
                // From API 29 on, the file is read through the ContentResolver; the image content
                // Uri lookup may return null, which leaves no stream and leads to a 404.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (!"content".equalsIgnoreCase(uri.getScheme())) {
                        contentType = FileUtil.getMimeType(localPath);
                        // Android Q 起图片需通过 content Uri 访问
                        if (contentType.startsWith("image/")) {
                            uri = JsBridgeUtils.getImageContentUri(mContext, localPath);
                        }
                    }
                    if (uri != null) {
                        ContentResolver cr = mContext.getContentResolver();
                        // 通过查询获取文件路径和类型
                        Cursor cursor = cr.query(uri, null, null, null, null);
                        // When a MediaStore row exists, its stored DATA path and MIME type replace
                        // localPath and contentType.
                        if (cursor != null && cursor.moveToNext()) {
                            localPath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                            contentType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        is = cr.openInputStream(uri);
                    }
                } else {
                    // Before API 29, the path is opened directly as a file and its type is guessed
                    // from the path.
                    if (!TextUtils.isEmpty(localPath)) {
                        is = new FileInputStream(localPath);
                        if (TextUtils.isEmpty(contentType)) {
                            contentType = FileUtil.getMimeType(localPath);
                        }
                    }
                }
                JsBridgeLogger.d(TAG, String.format("shouldInterceptRequest: %s, %s, %s, inputStream=%s", requestUrl, contentType, localPath, is != null));
                Map<String, String> headers = new HashMap<>();
                // The wildcard CORS header lets scripts from any origin read the served image
                // data.
                headers.put("access-control-allow-origin", "*");
                // The MIME type is set separately from contentType right after the response is
                // built.
                WebResourceResponse webResourceResponse = new WebResourceResponse(requestUrl, null, is);
                webResourceResponse.setMimeType(contentType);
                webResourceResponse.setResponseHeaders(headers);
                // A null stream still yields a response, but with status 404, so the page sees a
                // failed load instead of an empty image.
                if (is == null) {
                    webResourceResponse.setStatusCodeAndReasonPhrase(404, "uri == null");
                }
                return webResourceResponse;
            }
        } catch (Exception e) {
            // Errors are logged and fall through to null, the same result as for an unknown URL.
            JsBridgeLogger.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * A range check, inclusive at both ends, applied to all four crop fractions.
     */
    private boolean isValid(float p) {
        return p >= 0.0f && p <= 1.0f;
    }
}
