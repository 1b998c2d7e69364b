/*
 * Callback pair through which an animation reports its start and end.
 */
package com.zenvelix.map.api.animation;

public interface TripAnimationListener {

    void onAnimationStart();
    void onAnimationEnd();
}
