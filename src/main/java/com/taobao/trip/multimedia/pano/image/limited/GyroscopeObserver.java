package com.taobao.trip.multimedia.pano.image.limited;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import java.util.LinkedList;

/**
 * Turns the phone's rotation (gyroscope) into a scroll position from -1 to 1 for the limited
 * panorama images added to it; a turn of MAX_ROTATE_RADIAN either way reaches the edge. It starts
 * listening when the first image is added.
 */
public class GyroscopeObserver implements SensorEventListener {
    private static final float NS2S = 1.0f / 1000000000.0f;
    private static final double MAX_ROTATE_RADIAN = Math.PI / 9;

    private final LinkedList<LimitedVrImageView> mViews = new LinkedList<>();
    private SensorManager mSensorManager;
    private long mLastTimestamp;
    private double mRotateRadianX;
    private double mRotateRadianY;

    public void addLimitedVrImageView(LimitedVrImageView view) {
        if (view == null || mViews.contains(view)) {
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                register((LimitedVrImageView) v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                unregister((LimitedVrImageView) v);
            }
        });
        register(view);
    }

    private void unregister(LimitedVrImageView view) {
        mViews.remove(view);
        if (mViews.isEmpty() && mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            mSensorManager = null;
            mLastTimestamp = 0;
        }
    }

    private void register(LimitedVrImageView view) {
        if (mViews.contains(view)) {
            return;
        }
        mViews.addFirst(view);
        if (mSensorManager == null) {
            Context context = view.getContext().getApplicationContext();
            mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor gyroscope = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyroscope != null) {
                mSensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_FASTEST);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mLastTimestamp == 0) {
            mLastTimestamp = event.timestamp;
            return;
        }
        float dT = (event.timestamp - mLastTimestamp) * NS2S;
        mLastTimestamp = event.timestamp;
        mRotateRadianY = clamp(mRotateRadianY + event.values[1] * dT);
        mRotateRadianX = clamp(mRotateRadianX + event.values[0] * dT);
        for (LimitedVrImageView view : mViews) {
            // A picture wider than its view scrolls sideways with a turn about the y axis, a
            // taller one up and down with a tilt about the x axis.
            boolean wide = view.getDrawable() == null || (long) view.getDrawable().getIntrinsicWidth() * view.getHeight()
                    >= (long) view.getDrawable().getIntrinsicHeight() * view.getWidth();
            view.updateProgress((float) ((wide ? mRotateRadianY : mRotateRadianX) / MAX_ROTATE_RADIAN));
        }
    }

    private static double clamp(double radian) {
        return Math.max(-MAX_ROTATE_RADIAN, Math.min(MAX_ROTATE_RADIAN, radian));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
