package com.tmall.android.arscan.datatype;

/**
 * A camera frame as a JPEG: its bytes and its size in pixels.
 */
public class Img {
    /**
     * Encoded JPEG bytes, not raw frame pixels.
     */
    public byte[] data;
    public int w;
    public int h;
}
