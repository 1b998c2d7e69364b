package com.taobao.trip.multimedia.avplayer.controller;

/**
 * Told when the control bar's play button, full-screen button or seek bar is used.
 */
public interface IDWPlayerControlListener {
    void playerButtonClick();

    void screenButtonClick();

    void seekTo(int position);
}
