package com.zenvelix.android.performancev2.blockcanary;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The two background threads of block monitoring: one takes the stack samples, the other looks
 * them up and reports a block.
 */
final class HandlerThreadFactory {

    /**
     * Both threads start when the class first loads, and nothing here quits them. With two
     * threads, slow reporting does not hold up the sampling timer.
     */
    private static final HandlerThreadWrapper sTimerThread = new HandlerThreadWrapper("block-canary-timer");
    private static final HandlerThreadWrapper sWriteLogThread = new HandlerThreadWrapper("block-canary-writer");

    private HandlerThreadFactory() {
    }

    static Handler getTimerThreadHandler() {
        return sTimerThread.getHandler();
    }

    static Handler getWriteLogThreadHandler() {
        return sWriteLogThread.getHandler();
    }

    private static class HandlerThreadWrapper {
        private final Handler handler;

        HandlerThreadWrapper(String name) {
            HandlerThread thread = new HandlerThread(name);
            // The thread must be started before getLooper, which waits until the looper exists.
            thread.start();
            handler = new Handler(thread.getLooper());
        }

        Handler getHandler() {
            return handler;
        }
    }
}
