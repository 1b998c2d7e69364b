package com.taobao.trip.commonui;

import android.os.SystemClock;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * A frame-driven animation on a view: applyTransformation gets the interpolated progress each
 * frame, onAnimationFinished is called once at the end.
 */
public interface IAnimationRunner {
    void applyTransformation(float interpolatedTime);

    void onAnimationFinished();

    abstract class AnimationRunner implements IAnimationRunner, Runnable {
        private final View mView;
        private final int mDuration;
        private Interpolator mInterpolator = new LinearInterpolator();
        private long mStartTime;

        public AnimationRunner(View view, int duration) {
            mView = view;
            mDuration = duration;
        }

        public void setInterpolator(Interpolator interpolator) {
            mInterpolator = interpolator;
        }

        /**
         * A duration of 0 or less jumps to the end at once.
         */
        public void startAnimation() {
            if (mDuration <= 0) {
                applyTransformation(1f);
                onAnimationFinished();
                return;
            }
            mStartTime = SystemClock.uptimeMillis();
            // Frame 0 is applied at once, so the view shows its start state before the first
            // posted frame.
            applyTransformation(mInterpolator.getInterpolation(0f));
            mView.postOnAnimation(this);
        }

        @Override
        public void run() {
            // Elapsed time over duration, capped at 1. With 300 ms, 150 ms gives 0.5 and 450 ms
            // gives 1, so the last frame always lands on the end state.
            float fraction = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) mDuration);
            applyTransformation(mInterpolator.getInterpolation(fraction));
            // Frames are reposted until the fraction reaches 1, and onAnimationFinished runs once,
            // on that frame.
            if (fraction < 1f) {
                mView.postOnAnimation(this);
            } else {
                onAnimationFinished();
            }
        }
    }
}
