// Stand-in for the DinamicX SDK (com.taobao.android.dinamicx.widget.utils.DXScreenTool): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.dinamicx.widget.utils;

import android.content.Context;

/** Converts "ap" units (a 375-wide design) into pixels of this screen. */
public class DXScreenTool {

    public static int ap2px(Context context, float value) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return Math.round(value * width / 375f);
    }

    public static int ap2px(Context context, int value) {
        return ap2px(context, (float) value);
    }
}
