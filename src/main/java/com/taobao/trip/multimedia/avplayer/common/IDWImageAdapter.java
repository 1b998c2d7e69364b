package com.taobao.trip.multimedia.avplayer.common;

/**
 * Image loader handed to a player; the player keeps it in its context for its covers.
 */
public interface IDWImageAdapter {
}
