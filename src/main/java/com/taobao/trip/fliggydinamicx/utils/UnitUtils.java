package com.taobao.trip.fliggydinamicx.utils;

import android.content.Context;

/**
 * Converts design pixels (a 750-pixel-wide design) into pixels of this screen.
 */
public class UnitUtils {

    private static final float DESIGN_WIDTH = 750f;

    public static int px2adapterPx(Context context, int designPx) {
        // Without a context the design value is returned unscaled.
        if (context == null) {
            return designPx;
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Float division keeps the fraction before rounding: 100 design px on a 1080-px-wide
        // screen gives 100*1080/750 = 144.
        return Math.round(designPx * screenWidth / DESIGN_WIDTH);
    }
}
