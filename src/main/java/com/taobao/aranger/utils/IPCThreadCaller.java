/*
 * Dispatches runnables to one of three lazily built, process-wide executors: the Android main
 * thread, a single background thread that runs tasks one at a time in submission order, or a small
 * pool. post picks the target from two flags, and uiThread takes precedence over asyncCall.
 */
package com.taobao.aranger.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class IPCThreadCaller {
    private static final int CORE_POOL_SIZE = 3;
    /**
     * Volatile so that the double-checked locking in getImpl publishes a fully constructed
     * instance to other threads.
     */
    private static volatile IPCThreadCaller sInstance;
    private final ExecutorService mSingleExecutorService;
    private final ThreadPoolExecutor mThreadPoolExecutor;
    private final Handler mUiHandler;

    private static IPCThreadCaller getImpl() {
        if (sInstance == null) {
            synchronized (IPCThreadCaller.class) {
                if (sInstance == null) {
                    sInstance = new IPCThreadCaller();
                }
            }
        }
        return sInstance;
    }

    private IPCThreadCaller() {
        mSingleExecutorService = Executors.newSingleThreadExecutor();
        mUiHandler = new Handler(Looper.getMainLooper());
        mThreadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE + 1, 10, TimeUnit.SECONDS
                , new LinkedBlockingQueue<>(), new AThreadFactory());
        // Core threads also die after the 10-second keep-alive, so an idle pool holds no threads.
        mThreadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    public static void post(boolean uiThread, boolean asyncCall, Runnable task) {
        if (uiThread) {
            getImpl().mUiHandler.post(task);
        } else if (asyncCall) {
            getImpl().mSingleExecutorService.execute(task);
        } else {
            getImpl().mThreadPoolExecutor.execute(task);
        }
    }

    private static class AThreadFactory implements ThreadFactory {
        private final AtomicInteger mCount = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // The counter starts at 0, so pool threads are numbered 0, 1, 2 and so on in creation
            // order.
            return new Thread(r, "ARanger  Thread:" + mCount.getAndIncrement());
        }
    }
}
