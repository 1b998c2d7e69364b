/*
 * Converts between color strings and color ints; parsing falls back to 0 and logs a warning, and a
 * private helper formats RGB components as a hex string.
 */
package com.taobao.trip.commonbusiness.utils;

import android.graphics.Color;
import android.text.TextUtils;

import mivevan.android.uniapi.UniApi;

public class ColorUtils {
    public static int parseColor(String color) {
        // Null, empty or unparsable input all give 0, so a caller cannot tell a bad string from a
        // real color whose int value is 0.
        int result = 0;
        if(!TextUtils.isEmpty(color)) {
            try {
                result = Color.parseColor(color);
            } catch (Exception e) {
                UniApi.getLogger().w("ColorUtils",color+" color illegal");
            }
        }
        return result;
    }
    private static String Color2String(int r, int g, int b) {
        // 获取RGB分量值
        String strR = Integer.toHexString(r);
        // Each component is left-padded to two hex digits, so (255, 0, 16) gives "#ff0010".
        if(strR.length() < 2) strR = "0"+strR;

        String strG = Integer.toHexString(g);
        if(strG.length() < 2) strG = "0"+strG;

        String strB = Integer.toHexString(b);
        if(strB.length() < 2) strB = "0"+strB;
        return "#"+strR+strG+strB;
    }
}
