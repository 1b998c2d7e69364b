package com.zenvelix.android.performancev2.blockcanary;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Calls doSample every sampleInterval milliseconds on the timer thread between start and stop.
 * The first sample is taken one interval after start, so short messages take none.
 */
public abstract class AbstractSampler {

    protected final AtomicBoolean mShouldSample = new AtomicBoolean(false);
    protected final long mSampleInterval;

    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The sample runs before the check. A stop during doSample still lets that sample
            // finish, but no further run is posted.
            doSample();
            if (mShouldSample.get()) {
                HandlerThreadFactory.getTimerThreadHandler().postDelayed(mRunnable, mSampleInterval);
            }
        }
    };

    public AbstractSampler(long sampleInterval) {
        mSampleInterval = sampleInterval;
    }

    public void start() {
        // When sampling is already on, a second start would post a second chain of runs, so it
        // returns.
        if (mShouldSample.getAndSet(true)) {
            return;
        }
        // Drops any run left in the queue, so only one chain of samples runs at a time.
        HandlerThreadFactory.getTimerThreadHandler().removeCallbacks(mRunnable);
        HandlerThreadFactory.getTimerThreadHandler().postDelayed(mRunnable, mSampleInterval);
    }

    public void stop() {
        if (!mShouldSample.getAndSet(false)) {
            return;
        }
        HandlerThreadFactory.getTimerThreadHandler().removeCallbacks(mRunnable);
        clear();
    }

    /**
     * Forgets per-run state when sampling stops.
     */
    public abstract void clear();

    protected abstract void doSample();
}
