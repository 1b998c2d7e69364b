package com.zenvelix.photoselect.util;

import android.content.Context;

/**
 * The screen's size in pixels.
 */
public class PixelUtil {
    /**
     * Read from the context's resources, so the values follow its current configuration.
     */
    public static int getWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
