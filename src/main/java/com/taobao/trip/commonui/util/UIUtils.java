package com.taobao.trip.commonui.util;

import android.content.Context;
import android.os.Build;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.uikit.iconfont.IconFontUtils;

/**
 * Screen, density and input-method helpers of the common UI: those of the app's UiUtils, plus the
 * conversions the common widgets use.
 */
public class UIUtils extends UiUtils {

    public static int px2dip(Context context, float pxValue) {
        // Rounds to nearest like dip2px: 45 px at density 3 gives 15 dp.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The status bar height in pixels, 0 when the system does not define it. */
    public static int getStatusBarHeight(Context context) {
        // Looked up by name; getIdentifier gives 0 when the platform has no such dimension, hence
        // the 0 result.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Turns an icon-font code written as "&#xe601;" into its character. */
    public static String convertUnicode(String unicode) {
        return IconFontUtils.convertUnicode(unicode);
    }
}
