package com.zenvelix.android.performancev2.pstate.net;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

/**
 * While sampling, reads the device's received byte count once a second and hands the bytes
 * since the last reading to ConnectionClassManager. Starts and stops nest: sampling runs until
 * every start has been matched by a stop.
 */
public class DeviceBandwidthSampler {

    static final long SAMPLE_TIME = 1000;

    private final ConnectionClassManager mConnectionClassManager;
    private final Handler mHandler;
    private int mSamplingCounter = 0;
    /**
     * -1 means there is no usable count, either before the first start or when TrafficStats gives
     * -1.
     */
    private long mPreviousBytes = -1;
    private long mLastTimeReading;

    private final Runnable mSampleRunnable = new Runnable() {
        @Override
        public void run() {
            addSample();
            mHandler.postDelayed(this, SAMPLE_TIME);
        }
    };

    private static class Holder {
        static final DeviceBandwidthSampler INSTANCE = new DeviceBandwidthSampler(ConnectionClassManager.getInstance());
    }

    public static DeviceBandwidthSampler getInstance() {
        return Holder.INSTANCE;
    }

    private DeviceBandwidthSampler(ConnectionClassManager connectionClassManager) {
        mConnectionClassManager = connectionClassManager;
        HandlerThread thread = new HandlerThread("ParseThread");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public synchronized void startSampling() {
        // Only the first of nested starts takes the baseline and posts the first sample. Two
        // starts need two stops.
        if (mSamplingCounter++ == 0) {
            mPreviousBytes = TrafficStats.getTotalRxBytes();
            mLastTimeReading = SystemClock.elapsedRealtime();
            mHandler.postDelayed(mSampleRunnable, SAMPLE_TIME);
        }
    }

    public synchronized void stopSampling() {
        if (mSamplingCounter > 0 && --mSamplingCounter == 0) {
            mHandler.removeCallbacks(mSampleRunnable);
            // Counts the bytes since the last periodic sample, so the final partial interval is
            // not lost.
            addSample();
        }
    }

    public synchronized boolean isSampling() {
        return mSamplingCounter != 0;
    }

    private synchronized void addSample() {
        long newBytes = TrafficStats.getTotalRxBytes();
        long now = SystemClock.elapsedRealtime();
        // TrafficStats answers -1 where the device does not count bytes.
        if (mPreviousBytes >= 0 && newBytes >= mPreviousBytes) {
            mConnectionClassManager.addBandwidth(newBytes - mPreviousBytes, now - mLastTimeReading);
        }
        // The baseline moves even when no sample was added, so the next interval starts from the
        // new count.
        mPreviousBytes = newBytes;
        mLastTimeReading = now;
    }
}
