/*
 * Tracks the device's compass heading in degrees from the accelerometer and magnetometer. After
 * registerSensorListener, each accepted sensor event stores the new reading and builds a rotation
 * matrix and orientation from both readings. The resulting azimuth is stored for getAngle to
 * return, and unRegisterSensorListener stops the updates.
 */
package mivevan.android.jsbridge.plugin.alibtrip;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorEventHelper implements SensorEventListener {

    private final int TIME_SENSOR = 100;

    /**
     * Set only when mAngle changes, so events within 100 ms after a change are dropped.
     */
    private long lastTime = 0;

    // 加速度传感器数据
    float[] accelerometerValues = new float[3];
    // 地磁场传感器数据
    float[] magnetometerValues = new float[3];

    /**
     * Scratch arrays reused on each event for the rotation matrix and the azimuth, pitch and roll
     * output.
     */
    float[] rotationMatrix = new float[9];
    float[] orientationValues = new float[3];

    private SensorManager mSensorManager;

    private float mAngle;

    Sensor accelerometerSensor;

    Sensor magnetometerSensor;

    public SensorEventHelper(Context context) {
        mSensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);


        accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    /**
     * 注册传感器监听器
     */
    public void registerSensorListener() {
        // Both sensors report at the normal rate; onSensorChanged throttles further.
        mSensorManager.registerListener(this,
                accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this,
                magnetometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 取消传感器监听
     */
    public void unRegisterSensorListener() {
        mSensorManager.unregisterListener(this,
                accelerometerSensor);
        mSensorManager.unregisterListener(this,
                magnetometerSensor);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (System.currentTimeMillis() - lastTime < TIME_SENSOR) {
            return;
        }
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Each reading is kept, so the matrix always combines the latest value of both
                // sensors.
                System.arraycopy(event.values, 0, accelerometerValues, 0, event.values.length);
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                System.arraycopy(event.values, 0, magnetometerValues, 0, event.values.length);
                break;
        }

        SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetometerValues);
        SensorManager.getOrientation(rotationMatrix, orientationValues);

        // 方位角（绕Z轴），转换为角度
        float calibratedAzimuthInDegrees = (float) Math.toDegrees(orientationValues[0]);

        // The raw azimuth, still between -180 and 180, is compared with the stored angle; changes
        // under 3 degrees are ignored and do not reset the timer.
        if(Math.abs(mAngle - calibratedAzimuthInDegrees) < 3){
            return;
        }

        // 归一化到 0~360
        if (calibratedAzimuthInDegrees < 0) {
            // Example: an azimuth of -π/2 radians gives -90 degrees, stored as 270.
            calibratedAzimuthInDegrees += 360;
        }
        mAngle = calibratedAzimuthInDegrees;
        lastTime = System.currentTimeMillis();

    }

    public float getAngle() {
        return mAngle;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
