package com.zenvelix.android.performance.v2.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

/**
 * Reads memory figures from the platform. Every pair is {total, used} and every value is in KB.
 */
public class MemoryTracker {

    /**
     * Device RAM: {total, used}.
     */
    public long[] getDeviceMem() {
        long[] result = new long[2];
        // Passing null makes activityManager fall back to StaticContext.context(); with no context
        // at all, both values stay 0.
        ActivityManager am = activityManager(null);
        if (am != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            result[0] = info.totalMem / 1024;
            // Used memory is total minus what the system reports as available. Both are in bytes
            // until the division by 1024.
            result[1] = (info.totalMem - info.availMem) / 1024;
        }
        return result;
    }

    /**
     * Java heap of this process: {allocated heap, used heap}.
     */
    public long[] getHeapJVM() {
        Runtime runtime = Runtime.getRuntime();
        // totalMemory is the heap currently reserved, not the maximum the heap may grow to.
        long total = runtime.totalMemory();
        return new long[] {total / 1024, (total - runtime.freeMemory()) / 1024};
    }

    /**
     * Native heap of this process: {heap size, allocated}.
     */
    public long[] getHeapNative() {
        return new long[] {Debug.getNativeHeapSize() / 1024, Debug.getNativeHeapAllocatedSize() / 1024};
    }

    /**
     * PSS of the given process: {dalvik, native, total}.
     */
    public long[] getPSS(Context context, int pid) {
        long[] result = new long[3];
        ActivityManager am = activityManager(context);
        if (am != null) {
            // Debug.MemoryInfo fields are already in KB, so nothing is divided here. The zeros
            // stay when no entry comes back.
            Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[] {pid});
            if (infos != null && infos.length > 0 && infos[0] != null) {
                result[0] = infos[0].dalvikPss;
                result[1] = infos[0].nativePss;
                result[2] = infos[0].getTotalPss();
            }
        }
        return result;
    }

    private ActivityManager activityManager(Context context) {
        if (context == null) {
            context = mivevan.android.context.StaticContext.context();
        }
        return context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
}
