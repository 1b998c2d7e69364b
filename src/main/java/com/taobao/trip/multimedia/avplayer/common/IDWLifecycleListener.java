package com.taobao.trip.multimedia.avplayer.common;

/**
 * Told when the player moves to another stage of its life.
 */
public interface IDWLifecycleListener {
    /**
     * Called with the stage the player has just entered.
     */
    void onLifecycleChanged(DWLifecycleType lifecycleType);
}
