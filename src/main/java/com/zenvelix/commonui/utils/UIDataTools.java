package com.zenvelix.commonui.utils;

import android.content.Context;

/**
 * Pixel conversions and screen size in whole pixels.
 */
public class UIDataTools {

    /** Rounds to the nearest pixel: 10 dp at density 2.75 gives 28 px. */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds halves up only for positive values. Example: -1 dp at
        // density 2 gives -1 px, not -2.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
