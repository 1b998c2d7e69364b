/*
 * Receives per-frame transformations and the finish signal of a detail exit animation.
 */
package com.zenvelix.android.performance.routeranim;

import android.view.animation.Transformation;

public interface DetailExitAnimCallBack {
    void applyTransformation(float interpolatedTime, Transformation t);
    void onAnimFinish();
}
