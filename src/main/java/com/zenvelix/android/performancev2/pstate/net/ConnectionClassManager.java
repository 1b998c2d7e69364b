package com.zenvelix.android.performancev2.pstate.net;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a moving average of the measured download bandwidth and tells the listeners whenever its
 * ConnectionQuality changes. Samples too small to say anything are ignored.
 */
public class ConnectionClassManager {

    static final long BYTES_TO_BITS = 8;
    /** Samples of fewer bytes than this are too short to measure with. */
    static final long MINIMUM_BYTES = 20;
    /**
     * Each new sample weighs 5% in the average. From an average of 200 kbps, a 1000 kbps sample
     * moves it to 200*0.95 + 1000*0.05 = 240.
     */
    static final double DECAY = 0.05;
    /**
     * These thresholds are in kbps, and each is the lower bound of the next class, so exactly 150
     * is MODERATE.
     */
    static final int POOR_BANDWIDTH = 150;
    static final int MODERATE_BANDWIDTH = 550;
    static final int GOOD_BANDWIDTH = 2000;

    private final List<ConnectionClassStateChangeListener> mListeners = new ArrayList<>();
    /**
     * -1 means there is no sample yet; the first sample becomes the average as it is.
     */
    private double mAverageKbps = -1;
    private ConnectionQuality mCurrentQuality = ConnectionQuality.UNKNOWN;

    private static class Holder {
        static final ConnectionClassManager INSTANCE = new ConnectionClassManager();
    }

    public static ConnectionClassManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Adds one measurement of bytes received over timeInMs milliseconds.
     */
    public void addBandwidth(long bytes, long timeInMs) {
        if (timeInMs <= 0 || bytes < MINIMUM_BYTES) {
            return;
        }
        // Bits per millisecond equal kilobits per second: 25,000 bytes in 1000 ms give 200 kbps.
        double kbps = bytes * 1.0 * BYTES_TO_BITS / timeInMs;
        ConnectionQuality quality;
        synchronized (this) {
            mAverageKbps = mAverageKbps < 0 ? kbps : mAverageKbps * (1 - DECAY) + kbps * DECAY;
            quality = mapBandwidthQuality(mAverageKbps);
            if (quality == mCurrentQuality) {
                return;
            }
            mCurrentQuality = quality;
        }
        // Listeners are called on a copy and outside both locks, so they may register or remove
        // listeners during the callback.
        List<ConnectionClassStateChangeListener> listeners;
        synchronized (mListeners) {
            listeners = new ArrayList<>(mListeners);
        }
        for (ConnectionClassStateChangeListener listener : listeners) {
            listener.onBandwidthStateChange(quality);
        }
    }

    public synchronized ConnectionQuality getCurrentBandwidthQuality() {
        return mCurrentQuality;
    }

    public synchronized double getDownloadKBitsPerSecond() {
        return mAverageKbps;
    }

    /**
     * Listeners are not told of this reset.
     */
    public synchronized void reset() {
        mAverageKbps = -1;
        mCurrentQuality = ConnectionQuality.UNKNOWN;
    }

    public ConnectionQuality register(ConnectionClassStateChangeListener listener) {
        if (listener != null) {
            synchronized (mListeners) {
                mListeners.add(listener);
            }
        }
        // A null listener is ignored, but the caller still gets the current quality back.
        return getCurrentBandwidthQuality();
    }

    public void remove(ConnectionClassStateChangeListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    static ConnectionQuality mapBandwidthQuality(double kbps) {
        if (kbps < 0) {
            return ConnectionQuality.UNKNOWN;
        }
        if (kbps < POOR_BANDWIDTH) {
            return ConnectionQuality.POOR;
        }
        if (kbps < MODERATE_BANDWIDTH) {
            return ConnectionQuality.MODERATE;
        }
        if (kbps < GOOD_BANDWIDTH) {
            return ConnectionQuality.GOOD;
        }
        return ConnectionQuality.EXCELLENT;
    }

    public interface ConnectionClassStateChangeListener {
        void onBandwidthStateChange(ConnectionQuality bandwidthState);
    }
}
