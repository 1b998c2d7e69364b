package com.taobao.trip.commonbusiness.bean;

import java.io.Serializable;

/**
 * Width and height of an image, as the image server reports them.
 */
public class ImageInfo implements Serializable {
    /**
     * Both stay 0 until set. Check for 0 before using them as a divisor or ratio.
     */
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
