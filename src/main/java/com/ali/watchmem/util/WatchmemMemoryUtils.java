/*
 * Reads the device's total RAM once through ActivityManager, caches it in a static field, and
 * returns it in bytes or whole megabytes.
 */
package com.ali.watchmem.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.ali.watchmem.global.Global;

public class WatchmemMemoryUtils {
    private WatchmemMemoryUtils() {
    }


    private static long totalMemory = -1;


    public static long getTotalMemoryByte() {
        // -1 means the value has not been read yet. If the service is null the value stays -1, so
        // this call returns -1 and the next call tries again.
        if (totalMemory == -1) {
            ActivityManager mi = (ActivityManager) Global.instance().context().getSystemService(Context.ACTIVITY_SERVICE);
            if (mi != null) {
                ActivityManager.MemoryInfo mobileInfo = new ActivityManager.MemoryInfo();
                mi.getMemoryInfo(mobileInfo);
                long totalSize;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    totalSize = mobileInfo.totalMem;
                } else {
                    // totalMem is unavailable before API 16, assume 700 MB
                    totalSize = 700 * 1024 * 1024;
                }
                totalMemory = totalSize;
            }

        }
        return totalMemory;
    }

    public static long getTotalMemoryMB() {
        // Integer division truncates: 734003200 bytes gives 700, and the unread value -1 gives 0.
        return getTotalMemoryByte() / 1024 / 1024;
    }


}
