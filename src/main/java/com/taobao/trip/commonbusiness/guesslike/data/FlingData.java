package com.taobao.trip.commonbusiness.guesslike.data;

import android.content.Context;

/**
 * The speed of the last fling of a nested scroller, kept so that the outer or inner scroller can
 * carry it on once the other reaches its edge.
 */
public class FlingData {
    /**
     * 0 until a fling is stored; one scroller sets it and the other reads it.
     */
    private int velocityY;

    public FlingData(Context context) {
    }

    public int getVelocityY() {
        return velocityY;
    }

    public void setVelocityY(int velocityY) {
        this.velocityY = velocityY;
    }
}
