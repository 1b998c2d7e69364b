/*
 * Reports whether the running device has an SDK level of at least 29, which is Android 10, and
 * both public methods give the same answer.
 */
package com.taobao.trip.commonbusiness.utils;

import android.os.Build;

public class APILevelUtil {

    // 10.0
    public static boolean isOnAndroidQ() {
        return isAtLeastQ();
    }

    // 10.0
    public static boolean isAtLeastQ() {
        return isAtLeast(29);
    }

    private static boolean isAtLeast(int apiLevel) {
        return android.os.Build.VERSION.SDK_INT >= apiLevel;
    }
}
