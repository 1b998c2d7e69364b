/*
 * Reports whether the device runs Android Q (API 29) or later.
 */
package mivevan.android.launcher.btrip.old_commonui.utils;

import android.os.Build;

public class APILevelUtil {
    public static boolean isOnAndroidQ(){
        return isAtLeastQ();
    }
    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
