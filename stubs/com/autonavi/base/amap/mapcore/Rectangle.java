// Stand-in for the AMap map core's screen rectangle (com.autonavi.base.amap.mapcore.Rectangle).
package com.autonavi.base.amap.mapcore;

public class Rectangle {
    public float left;
    public float right;
    public float bottom;
    public float top;

    public Rectangle(float left, float right, float bottom, float top) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
    }
}
