/*
 * Sets up to two right-side title-bar slots, "right" and "third", from script parameters. execute
 * reads an items array, or treats the whole params object as the "right" item. addComponent clears
 * a slot whose item has neither img nor title. Otherwise it shows an image or text and installs a
 * click listener. The listener calls the item's click_callback in page script, or fires
 * WV.NavBar.RightItemClick with the slot index. Images follow the same URL, bitmap and
 * theme-fallback rules as the left button.
 */
package mivevan.android.jsbridge.plugin;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.unicorn.interfaces.ITitleBar;

/**
 * 设置webview页面的右侧按钮，支持javaScript回调。 按钮的图标有两个来源（url,本地），未设置图标时显示title文字。
 * 设置click_callback字段时，由js来处理按钮的点击事件，否则点击时发送WV.NavBar.RightItemClick事件。
 */
@JsApiMetaData(method = "set_webview_right_button",runOnMainThread = true,securityLevel = 1)
public class SetPageRightButton extends JsApiPlugin {

    /**
     * Success is sent only when the title bar exists; otherwise the call ends with no reply.
     */
    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callbackContext) {
        if (callbackContext == null || mWebView.getUIAdapter() == null) {
            return true;
        }

        ITitleBar titleBar = mWebView.getUIAdapter().getTitleBar();
        if (titleBar != null) {
            if(params.containsKey("items")) {
                JSONArray items = params.getJSONArray("items");
                // Index 0 fills "right" and index 1 fills "third". Later elements are read but
                // have no slot, and a null element is skipped inside addComponent.
                for(int i =0;i< items.size();i ++) {
                    JSONObject item = items.getJSONObject(i);
                    if(i == 0) {
                        addComponent(titleBar, true, item);
                    } else if(i == 1) {
                        addComponent(titleBar, false, item);
                    }
                }
            } else {
                // Without "items", the parameters configure only the "right" slot.
                addComponent(titleBar, true, params);
            }

            callbackContext.success();
        }
        return true;
    }

    /**
     * isRight picks the "right" slot when true and "third" otherwise. The listener captures
     * params, so click_callback is read at click time.
     */
    private void addComponent(ITitleBar titleBar, boolean isRight, final JSONObject params) {
        if(params == null) {
            return;
        }

        // Neither key clears the slot and installs no listener. Keys present with empty values
        // pass this check: nothing new is drawn, but a listener is still set.
        if(!params.containsKey("img") && !params.containsKey("title")) {
            if(isRight) {
                titleBar.removeItem("right");
            } else {
                final String THIRD_ITEM = "third";
                titleBar.removeItem(THIRD_ITEM);
            }

            return;
        }

        String btnImg = params.getString("img");
        if (!TextUtils.isEmpty(btnImg)) {
            String themeUrl = params.getString("theme_img");
            if (btnImg.startsWith("http://") || btnImg.startsWith("https://")) {
                // The main image also serves as the theme image, and alarm code "-1" records the
                // missing theme_img.
                if (TextUtils.isEmpty(themeUrl)) {
                    themeUrl = btnImg;
                    AppMonitor.Alarm.commitFail("h5container", "set_webview_right_button", mWebView.getUrl(), "-1","themeUrl is null");
                }

                if(isRight) {
                    titleBar.setImageUrl("right", btnImg, themeUrl);
                } else {
                    final String THIRD_ITEM = "third";
                    titleBar.setImageUrl(THIRD_ITEM,btnImg,themeUrl);
                }
            } else {
                Bitmap imgBitmap = JsBridgeUtils.getImgUrlBitmap(mContext,btnImg);
                // An unresolved local image leaves the slot's current image as it was.
                if(imgBitmap != null) {
                    Bitmap imgTheme = JsBridgeUtils.getImgUrlBitmap(mContext,themeUrl);
                    // A missing theme bitmap falls back to the main one and records alarm code
                    // "-2".
                    if(imgTheme == null) {
                        imgTheme = imgBitmap;
                        AppMonitor.Alarm.commitFail("h5container", "set_webview_right_button", mWebView.getUrl(), "-2","themeUrl is null");
                    }
                    if(isRight) {
                        titleBar.setImageBitmap("right", imgBitmap,imgTheme);
                    } else {
                        final String THIRD_ITEM = "third";
                        titleBar.setImageBitmap(THIRD_ITEM,imgBitmap,imgTheme);
                    }
                }
            }
        } else {
            String title = params.getString("title");
            // An empty title leaves the slot's existing content unchanged.
            if (!TextUtils.isEmpty(title)) {
                if(isRight) {
                    titleBar.setText("right", title);
                } else {
                    final String THIRD_ITEM = "third";
                    titleBar.setText(THIRD_ITEM,title);
                }
            }
        }

        if (isRight) {
            titleBar.setItemClickListener("right", new View.OnClickListener() {
                @Override
                public void onClick(View nouse) {
                    // The callback name goes to call2Js with an empty argument. Without it, the
                    // event carries index "0" for the right slot.
                    if (!TextUtils.isEmpty(params.getString("click_callback"))) {
                        String js = params.getString("click_callback");
                        mWebView.call2Js(js, "");
                    } else {
                        mWebView.fireEvent("WV.NavBar.RightItemClick", "{\"index\":\"0\"}");
                    }

                }
            });
        } else {
            final String THIRD_ITEM = "third";
            titleBar.setItemClickListener(THIRD_ITEM, new View.OnClickListener() {
                @Override
                public void onClick(View nouse) {
                    if (!TextUtils.isEmpty(params.getString("click_callback"))) {
                        String js = params.getString("click_callback");
                        mWebView.call2Js(js, "");
                    } else {
                        // Index "1" here identifies the third slot to event listeners.
                        mWebView.fireEvent("WV.NavBar.RightItemClick", "{\"index\":\"1\"}");
                    }

                }
            });
        }
    }

}
