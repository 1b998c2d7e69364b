// Stand-in for the Alibaba VR SDK's head pose holder (com.alibaba.ais.vrsdk, not served).
package com.alibaba.ais.vrsdk.vrbase.base;

import android.opengl.Matrix;

public class HeadTransform {
    public final float[] headMatrix = new float[16];

    public HeadTransform() {
        Matrix.setIdentityM(headMatrix, 0);
    }
}
