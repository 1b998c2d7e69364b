/*
 * Handles a JS bridge call that updates the page's title bar. It can set a text title and
 * subtitle, an image title with a theme variant, and a background alpha taken from a color string.
 * execute first makes sure the UI adapter and title bar exist. It then calls one or both helpers
 * depending on which keys the param holds, and reports success.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.unicorn.interfaces.ITitleBar;

/**
 * 设置页面Title，可附带SubTitle和标题图片
 */

@JsApiMetaData(method = "set_webview_title",
        runOnMainThread = true,
        securityLevel = 2
)
public class SetPageTile extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject param, JsCallBackContext callBackContext) {
        // When the UI adapter or title bar is absent, this returns true without calling success or
        // any error on the callback.
        if (mWebView.getUIAdapter() == null) {
            return true;
        }
        ITitleBar titleBar = mWebView.getUIAdapter().getTitleBar();
        if (titleBar == null) {
            return true;
        }

        if (param != null) {
            // Either key alone is enough to trigger this; the absent one reaches setTitle as null,
            // since fastjson getString yields null for a missing key.
            if (param.containsKey("title") || param.containsKey("subtitle")) {
                String title = param.getString("title");
                String subtitle = param.getString("subtitle");
                setPageTitle(titleBar, title, subtitle);
            }
            // Only image is required here; imagebackground and themeImage may be null and are
            // handled in the helper.
            if (param.containsKey("image")) {
                String image = param.getString("image");
                String imagebackground = param.getString("imagebackground");
                String themeImage = param.getString("themeImage");
                setPageTileWithImage(mContext, titleBar, image, themeImage, imagebackground);
            }
        }
        callBackContext.success();
        return true;
    }

    public void setPageTitle(ITitleBar actionBar, String title, String subtitle) {
        actionBar.setTitle(title, subtitle);
    }

    public void setPageTileWithImage(Context context, ITitleBar actionBar, String image, String themeImage, String imagebackground) {

        // Records a failure metric tagged with the current page URL before falling back, so every
        // call without a theme image is counted.
        if (TextUtils.isEmpty(themeImage)) { //themeImage缺失，用image做默认值
            AppMonitor.Alarm.commitFail("h5container", "set_webview_title", mWebView.getUrl(), "-1", "themeUrl is null");
            themeImage = image;
        }

        // Remote URLs go to the title bar unchanged; any other string is resolved to a local
        // bitmap through JsBridgeUtils.
        if (image.startsWith("http://") || image.startsWith("https://")) {
            actionBar.setImageTitleUrl(image, themeImage);
        } else {
            Bitmap imgBitmap = JsBridgeUtils.getImgUrlBitmap(context, image);
            if (imgBitmap != null) { //如果存在图片则显示图片
                Bitmap bitmap = JsBridgeUtils.getImgUrlBitmap(context, themeImage);
                // If the theme image cannot be loaded, the main bitmap fills both slots, so
                // setImageTitleBitmap always gets two non-null bitmaps.
                if (bitmap == null) {
                    bitmap = imgBitmap;
                }
                actionBar.setImageTitleBitmap(imgBitmap, bitmap);
            } else {
                JsBridgeLogger.e("setPageTileWithImage", "找不到文件: " + image);
            }
        }

        if (!TextUtils.isEmpty(imagebackground)) {
            if (!imagebackground.startsWith("#")) {
                imagebackground = "#" + imagebackground;
            }
            // Only the nine-character #AARRGGBB form carries alpha; for example "80FFFFFF" becomes
            // "#80FFFFFF", alpha "80" is 128, and 128/255f is about 0.502. Shorter forms such as
            // #RRGGBB leave the alpha unchanged, and the color part is never applied.
            if (imagebackground.length() == 9) {
                String alpha = imagebackground.substring(1, 3);
                actionBar.setBackgroundAlpha(Integer.parseInt(alpha, 16) / 255f);
            }
        }
    }

}
