/*
 * Reads the back camera's orientation once, when the class loads, and returns that cached value.
 */
package com.tmall.android.arscan;

import android.hardware.Camera;

/**
 * 读取后置摄像头的方向
 */
public class TMCameraConfig {
    private static Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    static {
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, cameraInfo);
    }

    public static int getCameraDisplayOrientation(){
        return cameraInfo.orientation;
    }

}
