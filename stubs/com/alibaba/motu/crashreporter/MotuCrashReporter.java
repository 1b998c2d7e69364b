// Stand-in for the Motu crash reporter (its reports go to the maker's servers, not rebuilt): once
// enabled it catches uncaught crashes, asks the app's listener for its extra data, logs the crash
// with that data, and hands the crash on to the handler that was there before.
package com.alibaba.motu.crashreporter;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MotuCrashReporter {

    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();

    private volatile IUTCrashCaughtListener mListener;
    private boolean mEnabled;

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    public synchronized boolean enable(Context context, String appId, String appKey, String appVersion,
                                       String channel, String userNick, ReporterConfigure configure) {
        if (mEnabled) {
            return true;
        }
        mEnabled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Map<String, Object> extra = null;
                IUTCrashCaughtListener listener = mListener;
                if (listener != null) {
                    try {
                        extra = listener.onCrashCaught(thread, throwable);
                    } catch (Throwable ignored) {
                        // the report goes on without the extra data
                    }
                }
                Log.e("MotuCrashReporter", "crash in " + thread.getName() + " extra=" + extra, throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
        return true;
    }

    public void setCrashCaughtListener(IUTCrashCaughtListener listener) {
        mListener = listener;
    }

    /**
     * The real SDK follows page changes for its reports; these reports carry none.
     */
    public void registerLifeCallbacks(Context context) {
    }
}
