/*
 * Animation that groups other animations, which are added or cleared through it.
 */
package com.zenvelix.map.api.animation;

public abstract  class TripAnimationSet extends TripAnimation {

    public abstract void addAnimation(TripAnimation animation);


    public abstract void cleanAnimation();
}
