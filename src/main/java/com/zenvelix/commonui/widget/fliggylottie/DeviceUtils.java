/*
 * Classifies the device for animation downgrades from memory data read through ActivityManager.
 * Total RAM is read once when the class loads, and read again on later checks while it is still
 * zero. One ActivityManager is cached in a static field and reused by both the low-memory check
 * and the RAM read. Failures are logged and treated as unknown.
 */
package com.zenvelix.commonui.widget.fliggylottie;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

/**
 * @Description 设备信息
 */

class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    /**
     * 2684354560 is 2.5 × 1024³ bytes; a device reporting 2147483648 bytes (2 GiB) is below it and
     * so is downgraded.
     */
    private static final long LOW_MEM_GB = 2684354560L; //2.5G

    private static ActivityManager activityManager;

    private static long sRamSize = 0L;
    private static final long DEVICE_INFO_NO_INIT = 0L;

    static {
        initDeviceInfo();
    }

    /**
     * 判断是否内存不足
     *
     * @param context
     */
    static boolean isLowMemory(Context context) {
        ActivityManager.MemoryInfo memInfo = getMemoryInfo(context);
        // A null MemoryInfo, meaning the lookup failed, counts as not low on memory.
        return memInfo != null && memInfo.lowMemory;
    }

    /**
     * 判断是否低端设备
     */
    static boolean isDeviceDowngrade() {
        //按理说，只有返回结果时sRamSize是未初始化状态，都直接初始化一次，不存在频繁调用，且有判空
        if (sRamSize == DEVICE_INFO_NO_INIT) {
            initDeviceInfo();
        }
        // Below API 21 the device always downgrades; a RAM size still 0 after the retry means
        // unknown and does not cause a downgrade.
        if (Build.VERSION.SDK_INT < 21 || (sRamSize > 0 && sRamSize < LOW_MEM_GB)) {
            return true;
        } else {
            return false;
        }
    }

    private static void initDeviceInfo() {
        try {
            ActivityManager.MemoryInfo memInfo = getMemoryInfo(StaticContext.context());
            if (memInfo != null) {
                sRamSize = memInfo.totalMem;
            }
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        try {
            if (activityManager == null) {
                //context传入有可能是applicationcontext，预防一下
                activityManager = (ActivityManager) (context == null ? StaticContext.context() : context).getSystemService(Context.ACTIVITY_SERVICE);
            }
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfo);
            return memInfo;
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
        return null;
    }

}
