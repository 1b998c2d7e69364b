/*
 * Applies a page's title-bar look from its URL query parameters, and falls back to the Bundle for
 * a few values. updateNavigationBarStyle first picks a hide mode: "1" hides only the navigation
 * content, "2" hides the whole bar, and anything else shows the title and subtitle. It then runs
 * separate style hooks for background alpha, title font colour and size, divider colour and
 * visibility, and the popup menu icon. checkColor validates each colour before it is used, and bad
 * colours or numbers are logged and skipped, so one bad parameter does not stop the later hooks.
 */
package mivevan.android.unicorn.util;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.router.PageType;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.ITitleBar;

public class NavgationbarHelper {
    public static void updateNavigationBarStyle(ITitleBar titleBar, String pageUrl, Bundle bundle) {
        Uri uri = Uri.parse(pageUrl);

        // The hide mode is chosen in this order: the query's titleBarHidden, then the Weex
        // wx_navbar_hidden switch, then the Bundle's hide_title int.
        String hiddenTitle = uri.getQueryParameter("titleBarHidden");
        // 未指定titleBarHidden时，Weex页面可用wx_navbar_hidden开关隐藏导航内容
        if (TextUtils.isEmpty(hiddenTitle) && UniApi.getNavigator().getPageType(uri) == PageType.Weex &&
                "true".equals(uri.getQueryParameter("wx_navbar_hidden"))) {
            hiddenTitle = "1";
        }
        if (TextUtils.isEmpty(hiddenTitle)) {
            // String.valueOf of an int is never empty, so hiddenTitle always has a value after
            // this line, and a missing hide_title gives "0".
            hiddenTitle = String.valueOf(bundle.getInt("hide_title", 0));
        }
        if (!TextUtils.isEmpty(hiddenTitle)) {
            switch (hiddenTitle) {
                case "1":
                    titleBar.setNavContentVisibility(View.GONE);
                    break;
                case "2":
                    titleBar.setVisibility(View.GONE);
                    // This is read only in mode "2". A value of "true" or "false" sets the status
                    // bar's dark mode, but only when the bar's context is an Activity.
                    String dark_statusbar = uri.getQueryParameter("_fli_dark_statusbar");
                    if (!TextUtils.isEmpty(dark_statusbar) && titleBar.getContext() instanceof Activity) {
                        StatusBarUtils.setDarkMode(((Activity)titleBar.getContext()).getWindow(),
                                Boolean.parseBoolean(dark_statusbar));
                    }
                    break;
                case "0":
                // "0" and any unknown mode show the bar. The title and subtitle each take the
                // query value first and the Bundle value second, and are left as they were when
                // both are empty.
                default:
                    String title = uri.getQueryParameter("title");
                    if (TextUtils.isEmpty(title)) {
                        title = bundle.getString("title");
                    }
                    if (!TextUtils.isEmpty(title)) {
                        titleBar.setTitle(title);
                    }

                    String subTitle = uri.getQueryParameter("subtitle");
                    if (TextUtils.isEmpty(subTitle)) {
                        subTitle = bundle.getString("subtitle");
                    }
                    if (!TextUtils.isEmpty(subTitle)) {
                        titleBar.setSubTitle(subTitle);
                    }

                    titleBar.setNavContentVisibility(View.VISIBLE);
                    titleBar.setVisibility(View.VISIBLE);
                    break;
            }
        }

        /******
         * 以下部分为各种style的hook
         */
        String title_bar_color = uri.getQueryParameter("title_bar_color");
        if (checkColor(title_bar_color, pageUrl)) {
            if (!title_bar_color.startsWith("#")) {
                title_bar_color = "#" + title_bar_color;
            }
            // Only the alpha byte of an #AARRGGBB value is used here, and a #RRGGBB value (length
            // 7) changes nothing. For example, "80FFFFFF" becomes "#80FFFFFF", alphaHex "80" is
            // 128, and alpha is 128/255 ≈ 0.50.
            if (title_bar_color.length() == 9) {
                String alphaHex = title_bar_color.substring(1, 3);  //8位色值
                float alpha = Float.parseFloat(Integer.parseInt(alphaHex, 16) + "") / 255f;
                titleBar.setBackgroundAlpha(alpha);
            }
        }

        String title_bar_font_color = uri.getQueryParameter("bridge_title_bar_font_color");
        if (checkColor(title_bar_font_color, pageUrl)) {
            if (!title_bar_font_color.startsWith("#")) {
                title_bar_font_color = "#" + title_bar_font_color;
            }
            titleBar.setTitleFontColor(Color.parseColor(title_bar_font_color));
        }

        String title_bar_font_size = uri.getQueryParameter("bridge_title_bar_font_size");
        if (!TextUtils.isEmpty(title_bar_font_size)) {
            try {
                titleBar.setTitleFontSize(Float.parseFloat(title_bar_font_size));
            } catch (Exception e) {
                LogHelper.e("setTitleBarFontSize", pageUrl, e);
            }
        }

        String title_bar_divider_color = uri.getQueryParameter("bridge_title_bar_divider_color");
        if (TextUtils.isEmpty(title_bar_divider_color)) {
            // 兼容以前支持的线的颜色
            title_bar_divider_color = uri.getQueryParameter("title_bar_divider_color");
        }
        if (checkColor(title_bar_divider_color, pageUrl)) {
            if (!title_bar_divider_color.startsWith("#")) {
                title_bar_divider_color = "#" + title_bar_divider_color;
            }
            titleBar.setDividerColor(title_bar_divider_color);
        }

        String title_bar_divider_width = uri.getQueryParameter("bridge_title_bar_divider_width");
        if (!TextUtils.isEmpty(title_bar_divider_width)) {
            try {
                // Only the sign matters: "0.5" shows the divider, "0" or "-1" hides it, and "abc"
                // is logged and leaves the divider as it was.
                if (Float.parseFloat(title_bar_divider_width) > 0) {
                    titleBar.setDividerVisibility(View.VISIBLE);
                } else {
                    titleBar.setDividerVisibility(View.GONE);
                }
            } catch (Exception e) {
                LogHelper.e("setTitleBarDividerWidth", pageUrl, e);
            }
        }

        // hasPopup 兼容性处理，title_bar_has_menu是老版本字段，带bridge前缀是新版本字段。
        String title_bar_has_menu = uri.getQueryParameter("bridge_title_bar_has_menu");
        if (TextUtils.isEmpty(title_bar_has_menu)) {
            title_bar_has_menu = uri.getQueryParameter("title_bar_has_menu");
        }
        // When neither key is set the icon is shown. Otherwise Boolean.parseBoolean is true only
        // for "true" in any case, so "1" or "yes" hides the icon.
        boolean hasPopup = Boolean.parseBoolean(TextUtils.isEmpty(title_bar_has_menu) ? "true" : title_bar_has_menu);
        if (hasPopup) {
            titleBar.showPopupMenuIcon();
        } else {
            titleBar.hidePopupMenuIcon();
        }
    }

    /**
     * Returns true when the value, with "#" added if it is missing, is accepted by
     * Color.parseColor, such as "FF0000" or "#80FF0000". Null or empty gives false with nothing
     * logged, and a parse failure is logged against pageUrl.
     */
    public static boolean checkColor(String color, String pageUrl) {
        if (TextUtils.isEmpty(color)) {
            return false;
        }
        try {
            Color.parseColor(color.startsWith("#") ? color : ("#" + color));
        } catch (Exception e) {
            LogHelper.e("checkColor", pageUrl, e);
            return false;
        }
        return true;
    }
}
