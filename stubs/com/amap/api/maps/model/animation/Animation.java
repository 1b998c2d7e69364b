// Stand-in for the AMap map SDK's marker animation (com.amap.api.maps.model.animation.Animation).
// The stand-in map draws nothing, so an animation jumps to its end state and tells its listener
// that it started and ended.
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

import com.amap.api.maps.model.Marker;

public abstract class Animation {
    public static final int FILL_MODE_FORWARDS = 0;
    public static final int FILL_MODE_BACKWARDS = 1;
    public static final int RESTART = 1;
    public static final int REVERSE = 2;
    public static final int INFINITE = -1;

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    private AnimationListener listener;
    private long duration;
    private Interpolator interpolator;
    private int fillMode = FILL_MODE_FORWARDS;
    private int repeatCount;
    private int repeatMode = RESTART;

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }

    public int getFillMode() {
        return fillMode;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    /** Applies the end state to the marker, with the listener told before and after. */
    public void runOn(Marker marker) {
        if (listener != null) {
            listener.onAnimationStart();
        }
        if (fillMode == FILL_MODE_FORWARDS) {
            applyEnd(marker);
        }
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }

    abstract void applyEnd(Marker marker);
}
