package com.taobao.trip.multimedia.common;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.OrientationEventListener;

/**
 * Proposes a screen rotation (0..3, as android.view.Surface.ROTATION_*) from the device's tilt,
 * once each time it changes, on the given handler's thread.
 */
public abstract class WindowOrientationListener {
    private final Handler mHandler;
    private final OrientationEventListener mListener;
    /**
     * -1 means nothing proposed yet, so the first reading is always posted.
     */
    private int mProposedRotation = -1;

    public WindowOrientationListener(Context context, Handler handler) {
        mHandler = handler;
        mListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int degrees) {
                // Unknown comes when the device lies flat; the last proposal stays.
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                propose(rotationFor(degrees));
            }
        };
    }

    /** The device turned clockwise by 90 degrees needs the screen turned back: ROTATION_270. */
    static int rotationFor(int degrees) {
        // Rounds to the nearest quarter turn: 100 gives 90, and 350 gives 360 % 360 = 0.
        int nearest = ((degrees + 45) / 90 * 90) % 360;
        // 90 gives (360 - 90) / 90 = 3, ROTATION_270; 270 gives 1; 0 gives 0.
        return ((360 - nearest) % 360) / 90;
    }

    void propose(final int rotation) {
        if (rotation == mProposedRotation) {
            return;
        }
        mProposedRotation = rotation;
        // Posted so onProposedRotationChanged runs on the handler's thread, not the sensor's.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onProposedRotationChanged(rotation);
            }
        });
    }

    public void enable() {
        // Without a usable sensor the listener stays off and nothing is proposed.
        if (mListener.canDetectOrientation()) {
            mListener.enable();
        }
    }

    public void disable() {
        mListener.disable();
        // Reset so the next enable reports the rotation again even if unchanged.
        mProposedRotation = -1;
    }

    public abstract void onProposedRotationChanged(int rotation);
}
