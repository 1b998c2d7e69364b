package com.zenvelix.photoselect.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

/**
 * Loads an animation resource and plays it on a view, with optional linear timing and listener.
 */
public class AnimationUtil {
    private final Animation mAnimation;

    public AnimationUtil(Context context, int animResId) {
        // Loaded once; the same Animation is replayed on every startAnimation, so the setters
        // affect all later plays.
        mAnimation = AnimationUtils.loadAnimation(context, animResId);
    }

    /**
     * Returns this so the setters can be chained before startAnimation.
     */
    public AnimationUtil setLinearInterpolator() {
        mAnimation.setInterpolator(new LinearInterpolator());
        return this;
    }

    public AnimationUtil setAnimationListener(Animation.AnimationListener listener) {
        mAnimation.setAnimationListener(listener);
        return this;
    }

    public void startAnimation(View view) {
        view.startAnimation(mAnimation);
    }
}
