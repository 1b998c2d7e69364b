package com.taobao.trip.multimedia.avplayer.common;

import com.taobao.trip.multimedia.avplayer.video.TextureVideoView;

/**
 * Told each time the video view's surface texture gets a new frame.
 */
public interface IDWSurfaceTextureListener {
    /**
     * Runs once per frame, with the view whose texture updated.
     */
    void updated(TextureVideoView view);
}
