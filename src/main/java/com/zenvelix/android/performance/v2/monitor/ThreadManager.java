/*
 * Lazily created singleton that starts one HandlerThread and sends runnables either to it or to
 * the main looper. postAsync and postMainThread run a runnable inline when the caller is already
 * on the target thread, and otherwise post it. postDelayAsync always queues on the worker. Every
 * post method drops a null runnable.
 */
package com.zenvelix.android.performance.v2.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadManager {
    Handler mainThreadHandler;
    Handler workerThreadHandler;
    HandlerThread ScheduleThread;

    /**
     * Runs at most once per instance. If starting the thread throws, the thread field is reset to
     * null.
     */
    private void init() {
        if (ScheduleThread != null) {
            return;
        }
        try {
            ScheduleThread = new HandlerThread("TScheduleThread");
            ScheduleThread.start();
            workerThreadHandler = new Handler(ScheduleThread.getLooper());
            mainThreadHandler = new Handler(Looper.getMainLooper());
        } catch (Throwable e) {
            // thread could not be started; leave it unset
            ScheduleThread = null;
        }
    }

    public Handler getThreadHandler() {
        return workerThreadHandler;
    }

    public void postAsync(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the worker thread itself the runnable runs immediately instead of waiting behind
        // queued work.
        if (Thread.currentThread() == ScheduleThread) {
            runnable.run();
        } else {
            workerThreadHandler.post(runnable);
        }
    }

    public void postDelayAsync(Runnable runnable, long delayMiliSeconds) {
        if (runnable == null) {
            return;
        }
        // Always queued, even from the worker thread, because the delay needs the handler's queue.
        workerThreadHandler.postDelayed(runnable, delayMiliSeconds);
    }

    public void postMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Same inline-or-post rule as postAsync, but against the main looper's thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            mainThreadHandler.post(runnable);
        }
    }

    private ThreadManager() {
        init();
    }

    public static ThreadManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        public static final ThreadManager instance = new ThreadManager();
    }

}
