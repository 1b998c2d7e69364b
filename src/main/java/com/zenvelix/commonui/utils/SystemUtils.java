package com.zenvelix.commonui.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size of the device, in pixels. */
public class SystemUtils {
    public static int getScreenWidth(Context context) {
        // The metrics are read from the context's resources on every call; nothing is cached here.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
