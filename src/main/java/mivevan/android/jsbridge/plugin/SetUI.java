/*
 * Applies appearance options from a page to the host web view's title bar. execute fetches the bar
 * from the UI adapter, doSetUI reads the JSON keys and calls the matching ITitleBar setters, and
 * showTitleBar maps two visibility flags onto the bar.
 */
package mivevan.android.jsbridge.plugin;

import android.graphics.Color;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.interfaces.ITitleBar;

@JsApiMetaData(method = "set_ui", securityLevel = 0, runOnMainThread = true)
public class SetUI extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        // The update runs only when a callback is supplied and the UI adapter and its title bar
        // exist; otherwise nothing changes and no reply is sent.
        if (callback != null && mWebView.getUIAdapter() != null) {
            ITitleBar titleBar = mWebView.getUIAdapter().getTitleBar();
            if (titleBar != null) {
                doSetUI(titleBar, params);
                callback.success();
            }
        }
        return true;
    }

    public void doSetUI(ITitleBar titleBar, final JSONObject params) {
        if (params == null || titleBar == null) {
            return;
        }
        // A request with titlebar_display is handled only as a visibility change, and the early
        // return skips the color and menu keys. Any value other than "show" hides the bar, and
        // status_display defaults to visible when it is absent.
        if (params.containsKey("titlebar_display")) {
            boolean isTitleBarVisible = "show".equals(params.getString("titlebar_display"));
            boolean isStatusBarVisible = true;
            if (params.containsKey("status_display")) {
                isStatusBarVisible = "show".equals(params.getString("status_display"));
            }
            showTitleBar(titleBar, isTitleBarVisible, isStatusBarVisible);
            return;
        }
        if (params.containsKey("title_bar_font_color")) {
            String titleFontColorString = params.getString("title_bar_font_color");
            // A missing '#' is added, then only the 7-char #RRGGBB and 9-char #AARRGGBB forms are
            // parsed. For example, "333333" becomes "#333333" and is applied, while "333" becomes
            // "#333" and is ignored.
            if (!titleFontColorString.startsWith("#")) {
                titleFontColorString = "#" + titleFontColorString;
            }
            int titleFontColor;
            if (titleFontColorString.length() == 7 || titleFontColorString.length() == 9) {
                titleFontColor = Color.parseColor(titleFontColorString);

                titleBar.setTitleFontColor(titleFontColor);
            }
        }
        if (params.containsKey("title_bar_divider_color")) {
            // 分隔线颜色值
            String dividerColorString = params.getString("title_bar_divider_color");
            if (!dividerColorString.startsWith("#")) {
                dividerColorString = "#" + dividerColorString;
            }
            // Setting any divider color also makes the divider visible, and the string is passed
            // on with only the '#' added.
            titleBar.setDividerVisibility(View.VISIBLE);
            titleBar.setDividerColor(dividerColorString);
        }
        if (params.containsKey("title_bar_has_menu")) {
            // Only "true", in any letter case, shows the menu icon; any other value, including
            // null, hides it.
            if ("true".equalsIgnoreCase(params.getString("title_bar_has_menu"))) {
                titleBar.showPopupMenuIcon();
            } else {
                titleBar.hidePopupMenuIcon();
            }
        }
    }

    protected void showTitleBar(ITitleBar titleBar, boolean isTitleBarVisible,
                                boolean isStatusBarVisible) {

        // Title visible shows both the bar and its nav content. Title hidden with status shown
        // hides only the nav content and keeps the bar. Both hidden sets the whole bar to GONE.
        if (isTitleBarVisible) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setNavContentVisibility(View.VISIBLE);
        } else {
            if (!isTitleBarVisible && isStatusBarVisible) {
                titleBar.setNavContentVisibility(View.GONE);
            } else {
                titleBar.setVisibility(View.GONE);
            }
        }
    }
}
