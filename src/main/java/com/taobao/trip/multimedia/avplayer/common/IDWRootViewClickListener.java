package com.taobao.trip.multimedia.avplayer.common;

/**
 * Hook for a click on the player; returning true takes over the click from the player.
 */
public interface IDWRootViewClickListener {
    /**
     * Returning false leaves the root view click to the player.
     */
    boolean hook();
}
