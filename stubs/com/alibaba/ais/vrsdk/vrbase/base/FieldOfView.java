// Stand-in for the Alibaba VR SDK's per-eye field of view (com.alibaba.ais.vrsdk, not served): four
// edge angles in degrees and the perspective matrix they give.
package com.alibaba.ais.vrsdk.vrbase.base;

import android.opengl.Matrix;

public class FieldOfView {
    private float left;
    private float right;
    private float bottom;
    private float top;

    public void setAngles(float left, float right, float bottom, float top) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
    }

    public float getLeft() { return left; }

    public void setLeft(float left) { this.left = left; }

    public float getRight() { return right; }

    public void setRight(float right) { this.right = right; }

    public float getBottom() { return bottom; }

    public void setBottom(float bottom) { this.bottom = bottom; }

    public float getTop() { return top; }

    public void setTop(float top) { this.top = top; }

    public void toPerspectiveMatrix(float near, float far, float[] perspective, int offset) {
        toPerspectiveMatrix(near, far, perspective, offset, 1f);
    }

    /** A scale above 1 narrows the view (zoom in). */
    public void toPerspectiveMatrix(float near, float far, float[] perspective, int offset, float scale) {
        float s = scale == 0f ? 1f : scale;
        float l = (float) -Math.tan(Math.toRadians(left)) * near / s;
        float r = (float) Math.tan(Math.toRadians(right)) * near / s;
        float b = (float) -Math.tan(Math.toRadians(bottom)) * near / s;
        float t = (float) Math.tan(Math.toRadians(top)) * near / s;
        Matrix.frustumM(perspective, offset, l, r, b, t, near, far);
    }
}
