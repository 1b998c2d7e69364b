/*
 * Adapts an AMap Animation to the TripAnimation API. Every setter and getter forwards straight to
 * the wrapped object, and the listener is bridged through an adapter. internal() hands back the
 * wrapped object for code that needs the SDK type.
 */
package com.zenvelix.map.internal.amap.animation;

import android.view.animation.Interpolator;

import com.amap.api.maps.model.animation.Animation;
import com.zenvelix.map.api.animation.TripAnimation;
import com.zenvelix.map.api.animation.TripAnimationListener;

public class AMapAnimation extends TripAnimation {
    /**
     * Set once by the constructor and used by every method; protected so subclasses can reach the
     * same SDK object.
     */
    protected Animation mAnimation;


    public AMapAnimation(Animation aniamtion) {
        mAnimation = aniamtion;
    }

    @Override
    public void setAnimationListener(final TripAnimationListener listener) {
        // The anonymous adapter captures the given listener and relays only start and end
        // callbacks to it.
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart() {
                listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd() {
                listener.onAnimationEnd();
            }
        });
    }

    @Override
    public void setDuration(long duration) {
        mAnimation.setDuration(duration);
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        mAnimation.setInterpolator(interpolator);
    }

    @Override
    public void setFillMode(int fillMode) {
        mAnimation.setFillMode(fillMode);
    }

    @Override
    public int getFillMode() {
        return mAnimation.getFillMode();
    }

    @Override
    public void setRepeatCount(int repeatCount) {
        mAnimation.setRepeatCount(repeatCount);
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        mAnimation.setRepeatMode(repeatMode);
    }

    @Override
    public int getRepeatMode() {
        return mAnimation.getRepeatMode();
    }

    @Override
    public int getRepeatCount() {
        return mAnimation.getRepeatCount();
    }

    @Override
    public <T> T internal() {
        // Unchecked cast: the caller picks T, and because of erasure a wrong choice fails with
        // ClassCastException where the result is assigned, not here.
        return (T) mAnimation;
    }

}
