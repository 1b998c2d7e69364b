/*
 * Receives per-frame transformations and the finish signal of a detail enter animation.
 */
package com.zenvelix.android.performance.routeranim;

import android.view.animation.Transformation;

public interface DetailEnterAnimCallBack {
    void applyTransformation(float interpolatedTime, Transformation t);

    void onAnimFinish();
}
