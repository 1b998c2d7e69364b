package com.zenvelix.android.performance.v2.monitor;

import android.view.Choreographer;

/**
 * Watches frames until the main thread draws smoothly: once SMOOTH_FRAMES frames in a row arrive
 * within JANK_INTERVAL_NANOS of the one before, the listener is told once. Until then the
 * callback posts itself for the next frame.
 */
public class FrameCallback implements Choreographer.FrameCallback {
    private static final int SMOOTH_FRAMES = 2;
    /**
     * This is 34 ms, just over two 60 Hz frame periods of about 16.7 ms each; a longer gap counts
     * as a janky frame and restarts the count.
     */
    private static final long JANK_INTERVAL_NANOS = 34_000_000L;

    private SmoothListener mSmoothListener;
    private long mLastFrameTimeNanos = 0;
    private int mSmoothCount = 0;

    public void setSmoothListener(SmoothListener smoothListener) {
        this.mSmoothListener = smoothListener;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // The first frame has nothing to compare with, so it only records its time and leaves the
        // count at 0.
        if (mLastFrameTimeNanos != 0 && frameTimeNanos - mLastFrameTimeNanos <= JANK_INTERVAL_NANOS) {
            mSmoothCount++;
        } else {
            mSmoothCount = 0;
        }
        mLastFrameTimeNanos = frameTimeNanos;
        // With SMOOTH_FRAMES at 2, this needs three frames in a row with two short gaps between
        // them. Returning without reposting ends the watch, even when no listener is set.
        if (mSmoothCount >= SMOOTH_FRAMES) {
            if (mSmoothListener != null) {
                mSmoothListener.onSmoothChecked();
            }
            return;
        }
        Choreographer.getInstance().postFrameCallback(this);
    }

    /**
     * Told once, on the main thread, when the frames have become smooth.
     */
    public interface SmoothListener {
        void onSmoothChecked();
    }
}
