package com.tmall.android.arscan;

import android.os.Build;

/**
 * Holds a camera display orientation that is adjusted per device model when it is set.
 */
public class CameraConfig {
    //测试魅族m9的某些版本后置camera无法自适应屏幕旋转;Nexus 5X硬件方向与实际方向相差180度;
    private static int cameraDisplayOrientation = 90;

    static{
        //兼容部分手机默认竖屏相机角度与屏幕角度不符
        setCameraDisplayOrientation(90);
    }

    public static int getCameraDisplayOrientation(){
        return cameraDisplayOrientation;
    }
    public static void setCameraDisplayOrientation(int orientation){
        if (Build.MODEL.contains("M9") && Build.BRAND.contains("Meizu")) {
            // The offset applies to any value passed, e.g. the static default of 90 becomes 180 on
            // a Meizu M9 and 270 on a Nexus 5X.
            orientation += 90;
        } else if (Build.MODEL.contains("Nexus 5X")) {
            orientation += 180;
        }
        cameraDisplayOrientation = orientation;
    }
}
