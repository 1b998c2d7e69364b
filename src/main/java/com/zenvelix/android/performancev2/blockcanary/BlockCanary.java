package com.zenvelix.android.performancev2.blockcanary;

import android.content.Context;
import android.os.Looper;

import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.protocol.IEnvAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of main-thread block monitoring. install sets the context that BlockCanaryInternals
 * reads; start hangs the LooperMonitor on the main looper's message logging, stop takes it off.
 * Block events are reported through the performance kit's environment adapter.
 */
public final class BlockCanary {

    private static final String EVENT_BLOCK = "FPerformanceBlock";

    /**
     * volatile makes the double-checked creation in get() publish a fully built instance to other
     * threads.
     */
    private static volatile BlockCanary sInstance;

    private final BlockCanaryInternals mInternals;
    private boolean mMonitorStarted = false;

    private BlockCanary() {
        mInternals = BlockCanaryInternals.getInstance();
    }

    /**
     * Sets the context and makes the instance on the first call. A later call replaces the
     * context that the monitor reads its thresholds from.
     */
    public static BlockCanary install(Context context, BlockCanaryContext blockCanaryContext) {
        // The context is set before get(). The first construction takes
        // BlockCanaryInternals.getInstance(), and the context is then already in place.
        BlockCanaryInternals.setContext(blockCanaryContext);
        return get();
    }

    public static boolean isInstalled() {
        return sInstance != null;
    }

    public static BlockCanary get() {
        if (sInstance == null) {
            synchronized (BlockCanary.class) {
                if (sInstance == null) {
                    sInstance = new BlockCanary();
                }
            }
        }
        return sInstance;
    }

    public void start() {
        if (!mMonitorStarted) {
            mMonitorStarted = true;
            // The main looper holds a single message Printer, so this replaces any other Printer
            // set on it.
            Looper.getMainLooper().setMessageLogging(mInternals.monitor);
        }
    }

    public void stop() {
        if (mMonitorStarted) {
            mMonitorStarted = false;
            // Setting null removes whatever Printer is set. The stack sampler is stopped as well,
            // so no samples are taken after monitoring ends.
            Looper.getMainLooper().setMessageLogging(null);
            if (mInternals.stackSampler != null) {
                mInternals.stackSampler.stop();
            }
        }
    }

    public boolean isStart() {
        return mMonitorStarted;
    }

    public void reportBlockInfo(String message, long startTime, long endTime, long startThreadTime, long endThreadTime,
                                ArrayList<StackSampler.StackInfo> threadStackEntries) {
        mInternals.reportBlockInfo(message, startTime, endTime, startThreadTime, endThreadTime, threadStackEntries);
    }

    /**
     * Values are sent as text; nothing is sent while the kit has no environment adapter.
     */
    public static void reportBlockEvent(Map params) {
        IEnvAdapter adapter = PerformanceKit.getInstance().getEnvAdapter();
        if (adapter == null || params == null) {
            return;
        }
        HashMap<String, String> data = new HashMap<>();
        for (Object key : params.keySet()) {
            Object value = params.get(key);
            // Keys become text through String.valueOf. Null values stay null rather than becoming
            // the text "null".
            data.put(String.valueOf(key), value == null ? null : String.valueOf(value));
        }
        adapter.trackCustomEvent(EVENT_BLOCK, "FPerformance", data);
    }
}
