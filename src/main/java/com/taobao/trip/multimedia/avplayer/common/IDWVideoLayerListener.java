package com.taobao.trip.multimedia.avplayer.common;

/**
 * Told when the video surface changes size.
 */
public interface IDWVideoLayerListener {
    /**
     * Called with the video surface's new width and height.
     */
    void onVideoLayerSizeChanged(int width, int height);
}
