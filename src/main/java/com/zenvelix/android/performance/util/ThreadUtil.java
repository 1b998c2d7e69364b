/*
 * Provides one lazily started background HandlerThread named PerformanceWork, which runs posted
 * runnables one at a time in posting order.
 */
package com.zenvelix.android.performance.util;

import android.os.Handler;
import android.os.HandlerThread;

public class ThreadUtil {

    /**
     * Volatile so that the double-checked creation below publishes a fully built handler and only
     * one thread is ever started.
     */
    private static volatile Handler sWorkThreadHandler;

    public static void runOnWorkThread(Runnable r) {
        getWorkThreadHandler().post(r);
    }

    public static Handler getWorkThreadHandler() {
        if (sWorkThreadHandler == null) {
            synchronized (ThreadUtil.class) {
                if (sWorkThreadHandler == null) {
                    HandlerThread thread = new HandlerThread("PerformanceWork");
                    thread.start();
                    sWorkThreadHandler = new Handler(thread.getLooper());
                }
            }
        }

        return sWorkThreadHandler;
    }
}
