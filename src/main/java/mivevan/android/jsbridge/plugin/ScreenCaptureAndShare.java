/*
 * Crops a region of the current web view screenshot, saves it to the photo album and opens the
 * shareV2 page with the saved image path. The region comes from optional parameters origin_x,
 * origin_y, width and height, each a fraction of the bitmap size, which default to the full
 * screen. Work starts only after external-storage write permission is granted. Errors come back
 * through the callback as -4 for a bad region, -1 for a failed save, -2 for a missing screenshot
 * and no_permission on denial.
 */
package mivevan.android.jsbridge.plugin;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.util.H5Utils;

import java.io.File;
import java.util.List;

@JsApiMetaData(method = "screenCapture_share",securityLevel = 2)
public class ScreenCaptureAndShare extends JsApiPlugin {
    @Override
    public boolean execute(String s, final JSONObject paramJson, final JsCallBackContext h5ContainerCallBackContext) {
        PermissionsHelper.requestPermissions(mContext, "当前需要用到外部存储的权限"
                , new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        // The web view is captured only after permission is granted; a null bitmap
                        // is reported as -2.
                        Bitmap bitmap = mWebView.screenshot();
                        if(bitmap != null) {
                            float originX = 0.0f;
                            float originY = 0.0f;
                            float width = 1.0f;
                            float height = 1.0f;
                            if(paramJson.containsKey("origin_x")) {
                                originX = paramJson.getFloatValue("origin_x");
                            }
                            if(paramJson.containsKey("origin_y")) {
                                originY = paramJson.getFloatValue("origin_y");
                            }
                            if(paramJson.containsKey("width")) {
                                width = paramJson.getFloatValue("width");
                            }
                            if(paramJson.containsKey("height")) {
                                height = paramJson.getFloatValue("height");
                            }
                            // Each value must lie in [0, 1] inclusive; NaN fails both comparisons
                            // in isValid, so it is rejected too.
                            if (!isValid(originX) || !isValid(originY) || !isValid(width) || !isValid(height)) {
                                h5ContainerCallBackContext.error("-4", "参数传值范围必须是0到1之间的浮点数",true);
                                return;
                            }
                            int bitmapWidth = bitmap.getWidth();
                            int bitmapHeight = bitmap.getHeight();
                            // Fractions become pixel offsets and sizes by multiplying and
                            // truncating toward zero; on a 1080x1920 bitmap, origin_x 0.5 gives x
                            // 540 and width 0.8 gives 864 pixels.
                            int capWidth = (int)(bitmapWidth * originX);
                            int capHeight = (int)(bitmapHeight * originY);
                            int capInnerWidth = (int)(bitmapWidth * width);
                            int capInnerHeight = (int)(bitmapHeight * height);
                            Bitmap innerBitmap = null;
                            // Clamping keeps the crop inside the bitmap: in that example 540 + 864
                            // exceeds 1080, so the width shrinks to 540.
                            if(capWidth + capInnerWidth > bitmapWidth) {
                                capInnerWidth = bitmapWidth - capWidth;
                            }
                            if(capHeight + capInnerHeight > bitmapHeight) {
                                capInnerHeight = bitmapHeight - capHeight;
                            }
                            // An origin of 1.0, or a fraction small enough to truncate to zero
                            // pixels, leaves an empty crop that Bitmap.createBitmap would refuse,
                            // so it is reported as -4 just like an out-of-range value.
                            if (capInnerWidth <= 0 || capInnerHeight <= 0) {
                                h5ContainerCallBackContext.error("-4", "参数传值范围必须是0到1之间的浮点数",true);
                                return;
                            }
                            innerBitmap = Bitmap.createBitmap(bitmap,capWidth,capHeight,capInnerWidth,capInnerHeight);

                            File file = H5Utils.savePicToAlbum(mContext, innerBitmap);
                            if (file != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("img_url", file.getAbsolutePath());
                                // The share page receives the absolute path under img_url and is
                                // opened before success is reported to the page.
                                UniApi.getNavigator().openPage(mContext, "shareV2", bundle);
                                h5ContainerCallBackContext.success();
                            } else {
                                h5ContainerCallBackContext.error("-1", "本地保存失败",true);
                            }
                        } else {
                            h5ContainerCallBackContext.error("-2", "截图失败",true);
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        h5ContainerCallBackContext.error("no_permission");
                        UIHelper.toast(mContext
                                , "亲~请到手机设置>应用>行程助手>权限>设置文件外部存储权限，设置为\"开通\"后再试试。"
                                , Toast.LENGTH_LONG);
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);


        // Returns true at once; every result comes back later through the permission callbacks.
        return true;
    }

    /**
     * A single range check, inclusive at both ends, applied to all four crop fractions.
     */
    private boolean isValid(float p) {
        return p >= 0.0f && p <= 1.0f;
    }
}
