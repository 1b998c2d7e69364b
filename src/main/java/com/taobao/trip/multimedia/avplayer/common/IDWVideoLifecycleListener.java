package com.taobao.trip.multimedia.avplayer.common;

/**
 * Playback events of the player: start, pause, play, seek, prepare, errors, completion, close,
 * the screen mode switches and progress.
 */
public interface IDWVideoLifecycleListener {
    void onVideoStart();

    /**
     * The flag is true when the pause came from the app going to the background rather than from
     * the user.
     */
    void onVideoPause(boolean isPauseByAppBackGround);

    void onVideoPlay();

    void onVideoSeekTo(int position);

    void onVideoPrepared(Object mediaPlayer);

    void onVideoError(Object mediaPlayer, int what, int extra);

    void onVideoInfo(Object mediaPlayer, int what, int extra);

    void onVideoComplete();

    void onVideoClose();

    void onVideoFullScreen();

    void onVideoPreFullScreen();

    void onVideoNormalScreen();

    void onVideoPreNormalScreen();

    // current position, total duration, buffered percent
    void onVideoProgressChanged(int currentPosition, int duration, int percent);
}
