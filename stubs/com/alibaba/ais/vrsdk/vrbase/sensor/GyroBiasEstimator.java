// Stand-in for the Alibaba VR SDK's gyroscope bias estimator (com.alibaba.ais.vrsdk, not served; a device
// sensor piece): the bias is the mean gyro reading over the first samples taken while the
// accelerometer shows the phone at rest.
package com.alibaba.ais.vrsdk.vrbase.sensor;

public class GyroBiasEstimator {
    private static final int SAMPLES = 50;
    private static final double REST_TOLERANCE = 0.5;
    private static final double GRAVITY = 9.81;

    private final Vector3d mSum = new Vector3d();
    private int mCount;
    private boolean mAtRest = true;

    public GyroBiasEstimator(int mode) {
    }

    public void processAccelerometer(Vector3d acc, long timestampNs) {
        double g = Math.sqrt(acc.x * acc.x + acc.y * acc.y + acc.z * acc.z);
        mAtRest = Math.abs(g - GRAVITY) < REST_TOLERANCE;
    }

    public void processGyroscope(Vector3d gyro, long timestampNs) {
        if (mAtRest && mCount < SAMPLES) {
            mSum.set(mSum.x + gyro.x, mSum.y + gyro.y, mSum.z + gyro.z);
            mCount++;
        }
    }

    public void getEstimate(Estimate out) {
        if (mCount == 0) {
            out.mBias.set(0, 0, 0);
        } else {
            out.mBias.set(mSum.x / mCount, mSum.y / mCount, mSum.z / mCount);
        }
        out.mState = mCount >= SAMPLES ? Estimate.State.CALIBRATED : Estimate.State.UNCALIBRATED;
    }

    public static class Estimate {
        public enum State { UNCALIBRATED, CALIBRATED }

        public State mState = State.UNCALIBRATED;
        public Vector3d mBias = new Vector3d();
    }
}
