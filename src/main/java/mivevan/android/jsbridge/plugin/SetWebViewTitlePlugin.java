/*
 * Sets the host title bar's text or image title from JavaScript, and one call may do both. execute
 * reads the title/subtitle keys and the image keys and hands them to setPageTitle and
 * setPageTileWithImage. An image is either passed to the bar as a network URL or loaded locally as
 * a bitmap, and an optional color string sets only the bar's background alpha.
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

@JsApiMetaData(method = {"set_webview_title"},
        securityLevel = 2, runOnMainThread = true)
public class SetWebViewTitlePlugin extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        if (mWebView.getUIAdapter() != null) {
            ITitleBar titleBar = mWebView.getUIAdapter().getTitleBar();
            if (titleBar != null) {
                if (params != null) {
                    // Either key is enough, and the missing one is passed to setTitle as null.
                    if (params.containsKey("title") || params.containsKey("subtitle")) {
                        String title = params.getString("title");
                        String subTitle = params.getString("subtitle");
                        setPageTitle(titleBar, title, subTitle);
                    }
                    //render image
                    if (params.containsKey("image")) {
                        String urlString = params.getString("image");
                        // imagebackground is a color string used only for alpha; themeImage is the
                        // background image, and the title image stands in for it when it is empty.
                        String toplayerBgColor = params.getString("imagebackground");
                        String themeUrl = params.getString("themeImage");
                        setPageTileWithImage(mContext, titleBar, urlString,
                                themeUrl,
                                toplayerBgColor);
                    }
                }
                // Success is reported whenever a title bar exists, even when params were null or
                // had none of the keys.
                callback.success();
            }
        }
        return true;
    }


    public void setPageTitle(ITitleBar titleBar, String title, String subTitle) {
        titleBar.setTitle(title, subTitle);
    }

    public void setPageTileWithImage(Context context, ITitleBar titleBar,
                                     String urlString, String bgImageUrl, String bgColors) {
        Bitmap bitmap = null;
        // An empty theme URL is replaced by the title image URL, and the gap is reported to
        // AppMonitor as a failure tagged with the current page URL.
        if (TextUtils.isEmpty(bgImageUrl)) {
            bgImageUrl = urlString;
            // 埋点追踪主题地址为空的情况
            AppMonitor.Alarm.commitFail("h5container",
                    "set_webview_title", mWebView.getUrl(),
                    String.valueOf("-1"), "themeUrl is null");
        }

        // http and https URLs go to the title bar as strings. Anything else is loaded as a bitmap
        // through JsBridgeUtils, and a missing background bitmap reuses the title bitmap, so
        // setImageTitleBitmap gets two non-null bitmaps.
        if (urlString.startsWith("http://") || urlString.startsWith("https://")) {
            titleBar.setImageTitleUrl(urlString, bgImageUrl);
        } else {
            bitmap = JsBridgeUtils.getImgUrlBitmap(context, urlString);
            if (bitmap != null) {
                Bitmap bitmapBg = JsBridgeUtils.getImgUrlBitmap(context, bgImageUrl);
                if (bitmapBg == null) {
                    bitmapBg = bitmap;
                }
                titleBar.setImageTitleBitmap(bitmap, bitmapBg);
            } else {
                // 找不到
                JsBridgeLogger.e("setPageTileWithImage",
                        "找不到文件: " + urlString);
            }
        }

        // 设置透明度
        if (!TextUtils.isEmpty(bgColors)) {
            // Only the alpha byte of this color is used; its RGB digits are not applied to the
            // bar.
            if (!bgColors.startsWith("#")) {
                bgColors = "#" + bgColors;
            }
            // Only the 9-char #AARRGGBB form carries alpha, and the two chars after '#' are the AA
            // byte. For example, "#80FFFFFF" gives 0x80 = 128, and 128/255 ≈ 0.50. A 6-digit color
            // leaves alpha unchanged.
            if (bgColors.length() == 9) {
                int alpha = Integer.parseInt(bgColors.substring(1, 3), 16);
                titleBar.setBackgroundAlpha(alpha / 255f);
            }
        }
    }

}
