package com.taobao.trip.multimedia.pano.image.common;

/**
 * How far the screen is turned from portrait.
 */
public enum Orientation {
    /**
     * Ordinals follow the angle, each a quarter turn further.
     */
    ORIENTATION_0, ORIENTATION_90, ORIENTATION_180, ORIENTATION_270
}
