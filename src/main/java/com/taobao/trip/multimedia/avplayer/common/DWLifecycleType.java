package com.taobao.trip.multimedia.avplayer.common;

/**
 * Stage of a player's life: before the first frame, starting, playing, and after completion or
 * close.
 */
public enum DWLifecycleType {
    BEFORE,
    MID_BEGIN,
    MID,
    /**
     * Covers both completion and close, so AFTER alone does not tell which ended the play.
     */
    AFTER
}
