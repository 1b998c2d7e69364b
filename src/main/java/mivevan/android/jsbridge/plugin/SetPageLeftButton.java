/*
 * Sets the left title-bar button of the hosting web view from script parameters and can route its
 * clicks back into page script. An img value wins over title. http/https values go to the title
 * bar as URLs; other values are resolved to bitmaps first. A missing theme image falls back to the
 * main image and is reported to AppMonitor as a failure. A click runs a wrapper script whose false
 * result closes the page.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.ITitleBar;

/**
 * 设置webview页面的左侧按钮。按钮的图标有两个来源（url,本地）；未设置图标时，title为"返回"或为空则恢复默认返回图标，否则显示title文字。
 * 设置click_callback字段时，由js来处理按钮的点击事件，js中不存在该函数时关闭页面。
 */
@JsApiMetaData(method = "set_webview_left_button", runOnMainThread = true,securityLevel = 1)
public class SetPageLeftButton extends JsApiPlugin {
    /**
     * Once the UI adapter exists, success is sent even when params or the title bar are null and
     * nothing changed.
     */
    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callbackContext) {
        // Without a callback or UI adapter the call ends with no reply.
        if (callbackContext == null || mWebView.getUIAdapter() == null) {
            return true;
        }
        ITitleBar titleBar = mWebView.getUIAdapter().getTitleBar();
        if (params != null && titleBar != null) {
            String title = params.getString("title");
            String btnImg = params.getString("img");
            if (!TextUtils.isEmpty(btnImg)) {
                String themeUrl = params.getString("theme_img");
                // Only these two prefixes count as remote; any other value is treated as a local
                // image reference.
                if (btnImg.startsWith("http://") || btnImg.startsWith("https://")) {
                    // The main image doubles as the theme image, and alarm code "-1" records that
                    // theme_img was missing.
                    if (TextUtils.isEmpty(themeUrl)) {
                        themeUrl = btnImg;
                        AppMonitor.Alarm.commitFail("h5container", "set_webview_left_button", mWebView.getUrl(), "-1","themeUrl is null");
                    }
                    titleBar.setImageUrl("left", btnImg, themeUrl);
                } else {
                    Bitmap imgBitmap = JsBridgeUtils.getImgUrlBitmap(mContext,btnImg);
                    // If the local image cannot be resolved, the button is left unchanged.
                    if(imgBitmap != null) {
                        // themeUrl may be null here. A null bitmap falls back to the main one and
                        // records alarm code "-2".
                        Bitmap imgTheme = JsBridgeUtils.getImgUrlBitmap(mContext,themeUrl);
                        if(imgTheme == null) {
                            imgTheme = imgBitmap;
                            AppMonitor.Alarm.commitFail("h5container", "set_webview_left_button", mWebView.getUrl(), "-2","themeUrl is null");
                        }
                        titleBar.setImageBitmap("left", imgBitmap,imgTheme);
                    }
                }
            } else {
                // Only exactly "返回" or a null title restores the back icon; an empty string is not
                // null and goes to setText.
                if (title != null) {
                    if("返回".equals(title)) {
                        titleBar.resetLeftBackIcon();
                    } else {
                        titleBar.setText("left", title);
                    }
                } else {
                    titleBar.resetLeftBackIcon();
                }
            }

            String jsCallback = params.getString("click_callback");
            // Without click_callback the existing left click listener is left in place.
            if (!TextUtils.isEmpty(params.getString("click_callback"))) {
                final String clickCallback = jsCallback;
                mWebView.getUIAdapter().setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View nouse) {
                        // For callback "onBack" the script checks typeof onBack == 'function'. If
                        // it is, it calls onBack('') and ORs the result with true, yielding true.
                        // If no such function exists, it yields false.
                        String js = String.format("(function(){ var isFun = typeof %s == 'function'; return isFun ? (%s('') || true) : false; })()", clickCallback, clickCallback);
                        mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                JsBridgeLogger.d("setPageLeftBtn","leftBtn callback: "+value);
                                // evaluateJavascript returns the value JSON-encoded, so boolean
                                // false arrives as the text "false". Only that result closes the
                                // page, by finishing the Activity or popping back through the
                                // navigator.
                                if("false".equalsIgnoreCase(value)) {
                                    if(mContext instanceof Activity) {
                                        ((Activity) mContext).finish();
                                    } else {
                                        UniApi.getNavigator().popToBack(mContext);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }

        callbackContext.success();
        return true;
    }
}
