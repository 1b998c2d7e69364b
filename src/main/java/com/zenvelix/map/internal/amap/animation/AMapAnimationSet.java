/*
 * Adapts an AMap AnimationSet to the TripAnimationSet API by forwarding each setter, getter and
 * listener to the wrapped set. Child animations are added by unwrapping them through internal(),
 * so this works with AMapAnimation. What goes into the SDK set is the same SDK object that wrapper
 * holds, so later changes made through the wrapper reach the object inside the set.
 */
package com.zenvelix.map.internal.amap.animation;

import android.view.animation.Interpolator;

import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.AnimationSet;
import com.zenvelix.map.api.animation.TripAnimation;
import com.zenvelix.map.api.animation.TripAnimationListener;
import com.zenvelix.map.api.animation.TripAnimationSet;

public class AMapAnimationSet extends TripAnimationSet {

    /**
     * Held as passed to the constructor; internal() returns this same reference.
     */
    private AnimationSet mAnimationSet;

    public AMapAnimationSet(AnimationSet pAnimationSet) {
        this.mAnimationSet = pAnimationSet;
    }

    @Override
    public void addAnimation(TripAnimation pAnimation) {
        // Requires pAnimation.internal() to return an AMap Animation, as AMapAnimation does. Any
        // other backing type throws ClassCastException here, and a null pAnimation throws
        // NullPointerException.
        Animation animation = (Animation) pAnimation.internal();
        mAnimationSet.addAnimation(animation);
    }

    @Override
    public void cleanAnimation() {
        mAnimationSet.cleanAnimation();
    }

    @Override
    public void setAnimationListener(final TripAnimationListener listener) {
        // Same bridge as in AMapAnimation: the captured listener receives only start and end
        // callbacks.
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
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
        mAnimationSet.setDuration(duration);
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        mAnimationSet.setInterpolator(interpolator);
    }

    @Override
    public void setFillMode(int fillMode) {
        mAnimationSet.setFillMode(fillMode);
    }

    @Override
    public int getFillMode() {
        return mAnimationSet.getFillMode();
    }

    @Override
    public void setRepeatCount(int repeatCount) {
        mAnimationSet.setRepeatCount(repeatCount);
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        mAnimationSet.setRepeatMode(repeatMode);
    }

    @Override
    public int getRepeatMode() {
        return mAnimationSet.getRepeatMode();
    }

    @Override
    public int getRepeatCount() {
        return mAnimationSet.getRepeatCount();
    }

    @Override
    public <T> T internal() {
        // Unchecked cast: the T the caller requests must fit the wrapped AnimationSet, or
        // assignment fails with ClassCastException.
        return (T) mAnimationSet;
    }
}
