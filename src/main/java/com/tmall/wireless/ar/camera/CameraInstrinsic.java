/*
 * Holds pinhole camera intrinsics (focal lengths fx and fy, principal point x0 and y0, and image
 * size) that TMARCameraUtil turns into a projection matrix. An instance comes from fixed 640x480
 * defaults, or from those defaults scaled to another width.
 */
package com.tmall.wireless.ar.camera;

/**
 * 相机内参
 */
public class CameraInstrinsic {
    public float fx, fy;
    public float x0, y0;
    public int width, height;

    public static CameraInstrinsic getDefault() {
        CameraInstrinsic intrinsic = new CameraInstrinsic();
        intrinsic.fx = 583.0f;
        intrinsic.fy = 579.0f;
        intrinsic.x0 = 640.0f / 2;
        intrinsic.y0 = 480.0f / 2;
        intrinsic.width = 640;
        intrinsic.height = 480;
        return intrinsic;
    }

    public static CameraInstrinsic build(int width, int height) {
        CameraInstrinsic intrinsic = new CameraInstrinsic();
        // Both focal lengths scale by the width ratio only, and the center uses integer division,
        // so build(1280, 720) gives factor 2, fx 1166, fy 1158, x0 640, y0 360.
        float factor = width / 640.0f;
        intrinsic.width = width;
        intrinsic.height = height;
        intrinsic.fx = 583.0f * factor;
        intrinsic.fy = 579.0f * factor;
        intrinsic.x0 = width / 2;
        intrinsic.y0 = height/ 2;
        return intrinsic;
    }

    public void scale(float scale) {
        this.fx *= scale;
        this.fy *= scale;
        this.x0 *= scale;
        this.y0 *= scale;
        // Compound assignment truncates the int sizes, so a width of 641 scaled by 0.5 becomes
        // 320.
        this.width *= scale;
        this.height *= scale;
    }
}
