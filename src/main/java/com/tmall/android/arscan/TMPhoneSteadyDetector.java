/*
 * Tracks whether the phone is held still by reading the linear acceleration sensor and marking it
 * steady while every axis stays near zero. The anonymous listener does the work and updates
 * mSteady, which isSteady() reads. An optional OnChangeListener is told only when that flag flips.
 * start() and stop() reset the flag and register or unregister the listeners.
 */
package com.tmall.android.arscan;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class TMPhoneSteadyDetector implements SensorEventListener {

    private SensorManager mSensorManager;
    private boolean mSteady;
    /**
     * Limit on each acceleration component's absolute value; readings {0.1, -0.3, 0.05} give
     * |-0.3| > 0.2, so the phone is not steady.
     */
    private static final float THRESHOLD = 0.2F;
    private OnChangeListener mOnChangeListener;
    /**
     * Kept so stop() can unregister the anonymous listener built in the constructor.
     */
    private SensorEventListener mListener;


    public TMPhoneSteadyDetector(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Registered at construction, so mSteady is updated from then on until stop(), whether or
        // not start() is called.
        mSensorManager.registerListener(mListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Saved before recomputing so a change can be detected.
                boolean oldValue = mSteady;
                // Steady only while every linear acceleration component stays within THRESHOLD
                mSteady = true;
                float[] values = event.values;
                int length = values.length;

                // Stops at the first component over the limit, since one is enough to mark the
                // phone unsteady.
                for (int i = 0; i < length; i++) {
                    if (Math.abs(event.values[i]) > THRESHOLD) {
                        mSteady = false;
                        break;
                    }
                }

                // Fires only on a transition, so repeated readings in the same state send no
                // callback.
                if (oldValue != mSteady) {
                    if (mOnChangeListener != null) {
                        mOnChangeListener.onSeadyChange(mSteady);
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        }, mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * The outer class's own callbacks do nothing; steadiness is computed only in the anonymous
     * listener.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    public void start() {
        // After this reset, the first steady reading flips the flag and notifies the listener with
        // true.
        mSteady = false;
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION),
                SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(mListener, mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        // The reset to false here sends no callback to the listener.
        mSteady = false;
        mSensorManager.unregisterListener(this);
        mSensorManager.unregisterListener(mListener);
    }

    public interface OnChangeListener {
        void onSeadyChange(boolean steady);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        mOnChangeListener = onChangeListener;
    }

    public boolean isSteady() {
        return mSteady;
    }
}
