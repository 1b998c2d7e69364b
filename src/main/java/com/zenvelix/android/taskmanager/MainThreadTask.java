/*
 * Runs doWorkMainThread on the Android main thread, directly when already there. Otherwise it
 * posts the work to a main-looper Handler and blocks the caller on a latch for up to five seconds.
 * A posted result comes back through the inherited mOutput field, and exceptions on either side
 * are logged rather than rethrown.
 */
package com.zenvelix.android.taskmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.taobao.trip.common.util.TLog;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 在主线程执行的任务; 非主线程调用时切到主线程执行, 最多等待5秒.
 */
public abstract class MainThreadTask extends ChainTask implements InitChain {

    public MainThreadTask(String taskName) {
        super(taskName);
    }

    @Override
    public Bundle doWork(final Map<String,Bundle> input) {
        try {
            if (isMainThread()) {
                // On the main thread the result is returned directly and is not stored in mOutput.
                return doWorkMainThread(input);
            } else {
                final CountDownLatch latch = new CountDownLatch(1);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mOutput = doWorkMainThread(input);
                        } catch (Throwable paramThrowable) {
                            TLog.e("InitFlow MainThreadTask", paramThrowable.getMessage(), paramThrowable);
                        }
                        // Counted down after the try/catch, so a throwing doWorkMainThread still
                        // releases the waiting thread at once.
                        latch.countDown();
                    }
                });
                // await returns after five seconds even if the posted work has not run. mOutput
                // then still holds its earlier value, which this method returns.
                latch.await(5, TimeUnit.SECONDS);
            }
        } catch (Throwable e) {
            TLog.e("InitFlow MainThreadTask", e.getMessage(), e);
        }
        return mOutput;
    }

    private boolean isMainThread() {
        Thread t1 = Thread.currentThread();
        final Looper mainLooper = Looper.getMainLooper();
        Thread t2 = mainLooper.getThread();
        return (t1 == t2);
    }

    public abstract Bundle doWorkMainThread(Map<String,Bundle> input);
}
