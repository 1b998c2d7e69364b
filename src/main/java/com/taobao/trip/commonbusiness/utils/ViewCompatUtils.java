/*
 * Sets a view's background with setBackground on JELLY_BEAN and later and with
 * setBackgroundDrawable before that. A null view or a null drawable leaves the view unchanged, so
 * neither path can clear a background.
 */
package com.taobao.trip.commonbusiness.utils;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ViewCompatUtils {

    public static void setBackground(View v, Drawable d) {

        int sdk = Build.VERSION.SDK_INT;

        if (sdk >= Build.VERSION_CODES.JELLY_BEAN) { //如果版本大于等于JELLY_BEAN
            setBackgroundNew(v, d);
        } else {
            setBackgroundOld(v, d);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void setBackgroundNew(View v, Drawable d) {
        if (d != null && v != null) {
            v.setBackground(d);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setBackgroundOld(View v, Drawable d) {
        if (d != null && v != null) {
            v.setBackgroundDrawable(d);
        }
    }
}
