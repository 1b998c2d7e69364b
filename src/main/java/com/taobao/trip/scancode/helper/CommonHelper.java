package com.taobao.trip.scancode.helper;

import android.content.Context;

/**
 * Screen size in pixels, for laying out the scanner's viewfinder.
 */
public class CommonHelper {

    public static int getScreenWidth(Context context) {
        // Width in the current orientation; it swaps with the height on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
