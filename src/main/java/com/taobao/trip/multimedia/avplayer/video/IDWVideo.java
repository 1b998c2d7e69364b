package com.taobao.trip.multimedia.avplayer.video;

import com.taobao.trip.multimedia.avplayer.common.IDWVideoLayerListener;
import com.taobao.trip.multimedia.avplayer.common.IDWVideoLifecycleListener;

/**
 * The player's video: playback, position, volume, brightness, screen mode and its listeners.
 */
public interface IDWVideo {
    void startVideo();

    int getSurfaceWidth();

    int getSurfaceHeight();

    void setVolume(float volume);

    void setVolumeSystem(int volume);

    int getVolume();

    int getMaxVolume();

    float getBrightness();

    void setBrightness(float brightness);

    void playVideo();

    void pauseVideo();

    void asyncPrepareVideo();

    /**
     * mSec is the target position in milliseconds.
     */
    void seekTo(int mSec);

    void closeVideo();

    int getDuration();

    int getCurrentPosition();

    void toggleScreen();

    int getVideoState();

    boolean isFullScreen();

    void retryVideo();

    void registerIVideoLifecycleListener(IDWVideoLifecycleListener videoLifecycleListener);

    void registerIDWVideoLayerListener(IDWVideoLayerListener listener);
}
