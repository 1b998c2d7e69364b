package com.taobao.trip.multimedia.avplayer.common;

/**
 * Told when the video view's player has been released to free resources.
 */
public interface IDWVideoRecycleListener {
    void videoRecycled();
}
