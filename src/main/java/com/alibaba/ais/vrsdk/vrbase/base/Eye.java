/*
 * Holds per-eye rendering state: an eye type (SINGLE, LEFT or RIGHT), a 4x4 eye matrix, a viewport
 * and three fields of view. The getters hand out the internal objects themselves, so callers fill
 * the matrix, viewport and fields of view in place. A touch listener built in the constructor
 * scales the eye's zoom ratio from the touched view on every event.
 */
package com.alibaba.ais.vrsdk.vrbase.base;

import android.view.MotionEvent;
import android.view.View;

/** For Left and Right (Eye) */
public class Eye {

    private final int eyeType;
    private final float[] eyeMatrix;
    private final Viewport viewport;
    private final FieldOfView fov;

    //left tan, right tan, bottom, top
    private final FieldOfView distortedFov;
    //left tan, right tan, bottom, top
    private final FieldOfView undistortedFov;

    private float scaleRatio = 1f;
    private View.OnTouchListener touchListener;

    public Eye(int type) {
        this.eyeType = type;
        // Sixteen floats hold one 4x4 matrix, which is filled through the array returned by
        // getEyeMatrix().
        eyeMatrix = new float[16];
        viewport = new Viewport();
        fov = new FieldOfView();
        distortedFov = new FieldOfView();
        undistortedFov = new FieldOfView();
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The cast assumes the listener is attached to a VRGLSurfaceView; any other View
                // throws ClassCastException. The ratio compounds, so a start of 1 and two events
                // each reporting 1.1 give 1.21. Returning true consumes the event.
                VRGLSurfaceView vrGLSurfaceView = (VRGLSurfaceView) v;
                scaleRatio *= vrGLSurfaceView.getScaleRatio();
                return true;
            }
        };
    }

    public static final int SINGLE = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;

    public float[] getEyeMatrix() {
        return eyeMatrix;
    }

    public void getEyeMatrix(float[] matrix) {
        // The target array must have room for at least 16 floats starting at index 0.
        System.arraycopy(this.eyeMatrix, 0, matrix, 0, this.eyeMatrix.length);
    }

    public void getPerspectiveMatrix(float[] nativePersMatrix, float zNear, float zFar) {
        // The projection is built from fov, not from distortedFov or undistortedFov, and is
        // written from offset 0 of the caller's array.
        this.fov.toPerspectiveMatrix(zNear, zFar, nativePersMatrix, 0);
    }

    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    public int getEyeType() {
        return this.eyeType;
    }

    public Viewport getViewport() {
        return viewport;
    }

    public FieldOfView getFov() {
        return this.fov;
    }

    public FieldOfView getUndistortedFov() {
        return this.undistortedFov;
    }

    public FieldOfView getDistortedFov() {
        return this.distortedFov;
    }

    public float getScaleRatio() {
        return scaleRatio;
    }

    public void setScaleRatio(float scaleRatio) {
        // Replaces the compounded value outright, for example resetting the zoom to 1 after
        // touches have multiplied it.
        this.scaleRatio = scaleRatio;
    }

}
