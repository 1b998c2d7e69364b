/*
 * Lazily built singleton that pairs one LooperMonitor with a StackSampler on the main looper's
 * thread. It also holds the static context that the monitor and sampler read for thresholds,
 * intervals, the name list and the listener. setContext must run before the first getInstance,
 * because the constructor reads the dump interval from that context.
 */
package com.zenvelix.android.performancev2.blockcanary;

import android.os.Looper;

import java.util.ArrayList;

/**
 * Internal class to manage LooperMonitor
 */
public final class BlockCanaryInternals {


    private static BlockCanaryInternals sInstance;

    LooperMonitor monitor;

    StackSampler stackSampler;

    private static BlockCanaryContext sContext;


    public void reportBlockInfo(String message, long startTime, long endTime, long startThreadTime, long endThreadTime, ArrayList<StackSampler.StackInfo> threadStackEntries) {
        monitor.reportBlockInfo(message, startTime, endTime, startThreadTime, endThreadTime, threadStackEntries);
    }


    public BlockCanaryInternals() {

        // The dump interval becomes the sampler's interval, and this constructor keeps the default
        // cap of 100 stored samples.
        stackSampler = new StackSampler(
                Looper.getMainLooper().getThread(),
                sContext.provideDumpInterval());

        setMonitor(new LooperMonitor());


    }

    /**
     * 获取单例
     *
     * @return BlockCanaryInternals 单例
     */
    static BlockCanaryInternals getInstance() {
        if (sInstance == null) {
            // The second null check, under the class lock, stops two racing first callers from
            // each building an instance.
            synchronized (BlockCanaryInternals.class) {
                if (sInstance == null) {
                    sInstance = new BlockCanaryInternals();
                }
            }
        }
        return sInstance;
    }


    private void setMonitor(LooperMonitor monitor) {
        this.monitor = monitor;
    }


    public static void setContext(BlockCanaryContext context) {
        sContext = context;
    }

    public static BlockCanaryContext getContext() {
        return sContext;
    }


}
