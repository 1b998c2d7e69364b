/*
 * Abstract base for animations that callers configure by duration, interpolator, repeat and fill
 * settings and a start and end listener. AnimationFactory returns AMapAnimation instances of it.
 */
package com.zenvelix.map.api.animation;

import android.view.animation.Interpolator;

import com.zenvelix.map.internal.Wrapper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class TripAnimation implements Wrapper {

    /**
     * RESTART and REVERSE are values for setRepeatMode, and INFINITE for setRepeatCount; the two
     * FILL_MODE constants go to setFillMode.
     */
    public static final int RESTART = 1;
    public static final int REVERSE = 2;
    public static final int INFINITE = -1;
    public static final int FILL_MODE_FORWARDS = 0;
    public static final int FILL_MODE_BACKWARDS = 1;

    public abstract void setDuration(long duration);

    public abstract void setInterpolator(Interpolator i);

    public abstract void setRepeatCount(int repeatCount);

    public abstract int getRepeatCount();

    public abstract void setRepeatMode(int repeatMode);

    public abstract int getRepeatMode();

    public abstract void setFillMode(int fillMode);

    public abstract int getFillMode();



    public abstract void setAnimationListener(TripAnimationListener tripAnimationListener);

    /**
     * Both annotations are empty and kept only in source, so they carry no values and are absent
     * from the compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface REPEAT_MODE {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FILL_MODE {
    }
}
