// Stand-in for the Alibaba VR SDK's orientation filter (com.alibaba.ais.vrsdk, not served; a device
// sensor piece): a plain integration of the bias-corrected gyroscope into a rotation matrix, with
// no accelerometer correction.
package com.alibaba.ais.vrsdk.vrbase.sensor;

import android.opengl.Matrix;

public class OrientationEKF {
    private final float[] mRotation = new float[16];
    private final float[] mTemp = new float[16];
    private final Vector3d mBias = new Vector3d();
    private long mLastGyroNs;

    public OrientationEKF() {
        Matrix.setIdentityM(mRotation, 0);
    }

    public void setGyroBias(Vector3d bias) {
        mBias.set(bias.x, bias.y, bias.z);
    }

    public void processAcc(float[] acc, long timestampNs) {
    }

    public void processGyro(float[] gyro, long timestampNs) {
        if (mLastGyroNs != 0) {
            float dt = (timestampNs - mLastGyroNs) * 1e-9f;
            float x = (float) (gyro[0] - mBias.x);
            float y = (float) (gyro[1] - mBias.y);
            float z = (float) (gyro[2] - mBias.z);
            float w = (float) Math.sqrt(x * x + y * y + z * z);
            if (w > 0f && dt > 0f) {
                Matrix.setRotateM(mTemp, 0, (float) Math.toDegrees(w * dt), x / w, y / w, z / w);
                float[] out = new float[16];
                Matrix.multiplyMM(out, 0, mRotation, 0, mTemp, 0);
                System.arraycopy(out, 0, mRotation, 0, 16);
            }
        }
        mLastGyroNs = timestampNs;
    }

    public double[] getGLMatrix() {
        double[] m = new double[16];
        for (int i = 0; i < 16; i++) {
            m[i] = mRotation[i];
        }
        return m;
    }
}
