/*
 * Tracks the device's compass heading by combining accelerometer and magnetometer readings into a
 * rotation matrix and taking its azimuth. Callers register the listener, poll getAngle, and
 * unregister when done.
 */
package mivevan.android.launcher.btrip.jsbridge.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 传感器helper,获取方向
 */
public class SensorEventHelper implements SensorEventListener{

    private SensorManager mSensorManager;
    private long lastTime=0;
    /**
     * Minimum gap in milliseconds between accepted heading updates.
     */
    private final int TIME_SENSOR = 100;

    /**
     * Last accepted heading in degrees, kept in the range 0 to 360.
     */
    private float mAngle;
    Sensor accelerometerSensor;
    Sensor magnetometerSensor;
    float[] accelerometerValues = new float[3];
    float[] magnetometerValues = new float[3];
    float[] rotationMatrix = new float[9];
    float[] orientationValues = new float[3];

    public SensorEventHelper(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void registerSensorListener() {
        mSensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this, magnetometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unRegisterSensorListener() {
        mSensorManager.unregisterListener(this, accelerometerSensor);
        mSensorManager.unregisterListener(this, magnetometerSensor);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events arriving within 100 ms of the last accepted heading are dropped entirely, so
        // neither sensor array is updated during that window.
        if (System.currentTimeMillis() - lastTime < TIME_SENSOR) {
            return;
        }
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                System.arraycopy(event.values, 0, accelerometerValues, 0, event.values.length);
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                System.arraycopy(event.values, 0, magnetometerValues, 0, event.values.length);
                break;
        }

        // Each event refreshes only one of the two arrays, so the matrix is built from the newest
        // reading of each sensor.
        SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetometerValues);
        // 通过方向矩阵获取相位参数,代表设备当前的方向
        SensorManager.getOrientation(rotationMatrix, orientationValues);
        // 换算成角度(-180~180)代表当前方向
        float angle = (float) Math.toDegrees(orientationValues[0]);
        // Changes smaller than 3 degrees are ignored, and lastTime is not reset, so the next event
        // is evaluated at once.
        if (Math.abs(mAngle - angle) < 3) {
            return;
        }
        // 保证是0~360展示
        mAngle = angle < 0 ? angle + 360 : angle;
        // The throttle window starts only from an accepted change, not from every event.
        lastTime = System.currentTimeMillis();
    }

    public float getAngle() {
        return mAngle;
    }

}
