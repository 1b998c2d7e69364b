/*
 * Lazily creates one shared executor for the process and passes submitted tasks to it: a fixed
 * pool of 20 threads wrapped in a ConstrainedExecutorService configured with a queue size of 150.
 */
package com.taobao.trip.gemini.convert;

import mivevan.android.executor.ConstrainedExecutorService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlobalExecutorService {

    private static GlobalExecutorService sInstance = null;

    private GlobalExecutorService() {
        ExecutorService executorService = Executors.newFixedThreadPool(MAX_CONCURRENT_COUNT);
        mExecutor = ConstrainedExecutorService.newConstrainedExecutor(NAME, MAX_CONCURRENT_COUNT, MAX_QUEUE_SIZE, executorService);
    }

    /**
     * Synchronized so that concurrent first calls cannot build two pools.
     */
    public synchronized static GlobalExecutorService getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalExecutorService();
        }
        return sInstance;
    }

    private static int MAX_CONCURRENT_COUNT = 20;

    private static int MAX_QUEUE_SIZE = 150;

    private static String NAME = "GlobalExecutorService";

    private ConstrainedExecutorService mExecutor;

    /**
     * Commands are dropped without running when no wrapper was created.
     */
    public void execute(Runnable command) {
        if (mExecutor != null) {
            mExecutor.execute(command);
        }
    }
}
