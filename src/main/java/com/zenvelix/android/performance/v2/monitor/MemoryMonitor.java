/*
 * Samples device, JVM heap, native heap and PSS memory through a MemoryTracker into one cached
 * MemoryInfo, grades a device level and a runtime level from it, and decides whether idle tasks
 * may run. isTaskCanPerform refreshes the snapshot through getMemoryInfo and compares free heap
 * and the used fraction with the "threshold" and "thresholdPercent" entries of the config center.
 * The lazily created singleton owns the snapshot, and each refresh overwrites it in place, so a
 * caller holding the returned object sees later refreshes.
 */
package com.zenvelix.android.performance.v2.monitor;

import android.util.Log;

import com.zenvelix.android.performance.PagePerformanceKit;

import mivevan.android.context.StaticContext;

import java.util.HashMap;

public class MemoryMonitor {
    private static final String TAG = "PerfMemMonitor";

    public static MemoryMonitor getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holder class is initialised on the first getInstance call, and the JVM runs that
     * initialisation once and thread-safely.
     */
    private static class SingletonHolder {
        private static final MemoryMonitor instance = new MemoryMonitor();
    }

    private MemoryMonitor() {
    }

    private MemoryInfo mMemoryInfo;

    /**
     * 判断内存空间是否满足触发闲时任务
     * 满足条件：
     * 1. jvm heap 可用的不超过 threshold
     * 2. jvm heap 已分配的占比不超过 thresholdPercent
     *
     * @return true，满足；false，不满足
     */
    public boolean isTaskCanPerform() {
        HashMap<String, Double> memoryConfig = PagePerformanceKit.getInstance().getConfigCenter().getMemoryConfig();
        MemoryInfo memoryInfo = getMemoryInfo();
        long jvmTotalMemory = memoryInfo.jvmTotalMemory;
        long jvmUsedMemory = memoryInfo.jvmUsedMemory;

        long availableMemory = jvmTotalMemory - jvmUsedMemory;
        // Used share of the heap as a fraction from 0 to 1, for example 150 used of 200 gives
        // 0.75.
        double memoryPercent = jvmUsedMemory * 1f / jvmTotalMemory;
        // Both limits must hold for true: with threshold 100 and 150 bytes free the first test
        // already returns false.
        if (memoryConfig.get("threshold") < availableMemory || memoryConfig.get("thresholdPercent") < memoryPercent) {
            Log.e(TAG, "isTaskCanPerform[false] >> " +
                    "available memory is " + availableMemory +
                    ", memoryThreshold is " + memoryConfig.get("threshold") +
                    " , thresholdPercent is " + memoryConfig.get("thresholdPercent"));
            return false;
        } else {
            Log.e(TAG, "isTaskCanPerform[true] >> available memory is " + availableMemory +
                    ", memoryThreshold is " + memoryConfig.get("threshold") +
                    " , thresholdPercent is " + memoryConfig.get("thresholdPercent"));
            return true;
        }
    }

    private MemoryTracker mAliHAMemoryTracker;

    /**
     * Free JVM heap, taken from a fresh snapshot.
     */
    private long getAvailableMemory(){
        MemoryInfo memoryInfo = getMemoryInfo();
        long jvmTotalMemory = memoryInfo.jvmTotalMemory;
        long jvmUsedMemory = memoryInfo.jvmUsedMemory;

        long availableMemory = jvmTotalMemory - jvmUsedMemory;
        return availableMemory;
    }

    /**
     * Without a static context it returns a new MemoryInfo that is neither filled nor cached.
     * Otherwise it refreshes and returns the shared instance. If any Throwable occurs during
     * sampling, it is printed, and the snapshot comes back with only the fields set before the
     * failure.
     */
    public MemoryInfo getMemoryInfo() {
        if (StaticContext.context() == null) {
            return new MemoryInfo();
        }
        // Snapshot and tracker are created together, so the tracker exists whenever the snapshot
        // does.
        if (mMemoryInfo == null) {
            mMemoryInfo = new MemoryInfo();
            mAliHAMemoryTracker = new MemoryTracker();
        }

        try {
            // Each tracker array is read as [0] total and [1] used.
            long[] deviceMemory = mAliHAMemoryTracker.getDeviceMem();
            mMemoryInfo.deviceTotalMemory = deviceMemory[0];
            mMemoryInfo.deviceUsedMemory = deviceMemory[1];

            long[] jvmHeapMemory = mAliHAMemoryTracker.getHeapJVM();
            mMemoryInfo.jvmTotalMemory = jvmHeapMemory[0];
            mMemoryInfo.jvmUsedMemory = jvmHeapMemory[1];

            // Integer percent of heap in use, truncated: 150 of 200 gives 75, and a zero total
            // gives -1.
            int jvmHeapUsedPercent = (jvmHeapMemory[0] != 0) ? (int) (jvmHeapMemory[1] * 100.0 / jvmHeapMemory[0]) : -1;

            long[] nativeHeapMemory = mAliHAMemoryTracker.getHeapNative();
            mMemoryInfo.nativeTotalMemory = nativeHeapMemory[0];
            mMemoryInfo.nativeUsedMemory = nativeHeapMemory[1];

            int nativeHeapUsedPercent = (nativeHeapMemory[0] != 0) ? (int) (nativeHeapMemory[1] * 100.0 / nativeHeapMemory[0]) : -1;

            long[] pssMemory = mAliHAMemoryTracker.getPSS(StaticContext.context(), android.os.Process.myPid());
            mMemoryInfo.dalvikPSSMemory = pssMemory[0];
            mMemoryInfo.nativePSSMemory = pssMemory[1];
            mMemoryInfo.totalPSSMemory = pssMemory[2];

            // 按设备总内存分级
            mMemoryInfo.deviceLevel = evaluateLevel((int) mMemoryInfo.deviceTotalMemory, 5120 * 1024, 2560 * 1024);
            // Grades free heap share: 75% used leaves 25, below 70, 50 and 30, so the level is 3.
            // A -1 percent becomes 101 and grades 0.
            int jvmHeapLevel = evaluateLevel(100 - jvmHeapUsedPercent, 70, 50, 30);
            int nativeHeapLevel = evaluateLevel(100 - nativeHeapUsedPercent, 60, 40, 20);
            // Rounded mean of both levels: 3 and 2 give 2.5, which rounds to 3.
            mMemoryInfo.runtimeLevel = Math.round((jvmHeapLevel + nativeHeapLevel) / 2.0F);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return mMemoryInfo;
    }

    /**
     * Returns the index of the first threshold the value reaches, so thresholds are passed largest
     * first. For example, 45 against 60, 40, 20 gives 1. -1 passes through unchanged, and a
     * non-negative value below every threshold gives levels.length.
     */
    private int evaluateLevel(int value, int... levels) {
        if (-1 == value) {
            return -1;
        }
        int index = -1;
        for (int i = 0; i < levels.length; i++) {
            if (value >= levels[i]) {
                index = i;
                break;
            }
        }
        return (-1 == index && value >= 0) ? levels.length : index;
    }

}
