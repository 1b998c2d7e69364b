package com.taobao.trip.multimedia.avplayer.common;

/**
 * Asked before the play button starts the video; returning true takes over the start.
 */
public interface IDWHookStartListener {
    /**
     * Returning false lets the play button start the video itself.
     */
    boolean start();
}
