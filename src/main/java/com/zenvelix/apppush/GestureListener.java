/*
 * Turns raw touch events on a view into a tap callback and an upward-swipe callback for
 * subclasses. A caller forwards each MotionEvent through onTouchEvent, which records the view and
 * feeds an Android GestureDetector. That detector calls back into this object, so a single tap
 * reaches onClick with the recorded view, and a fast upward fling reaches onVerticalGesture(true).
 */
package com.zenvelix.apppush;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class GestureListener implements GestureDetector.OnGestureListener, View.OnClickListener {

    private static final String TAG = "GestureListener";
    private Context mContext;
    /**
     * Built with this object as its listener, so every gesture it detects comes back to the
     * overrides below.
     */
    private GestureDetector mGestureDetector;

    // x,y
    private float[] mCoordinate;
    /**
     * Device touch slop in pixels: the distance the slop helpers require before they treat
     * movement from the down point as a drag.
     */
    private int mMinimumSlop;
    private View mView;

    public GestureListener(Context context) {
        mContext = context;
        mGestureDetector = new GestureDetector(context, this);
        mCoordinate = new float[2];
        mMinimumSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void setCoordinate(MotionEvent e) {
        mCoordinate[0] = e.getX();
        mCoordinate[1] = e.getY();
    }

    /**
     * Must receive every event of a gesture, starting with the down event, because the detector
     * tracks state across them. The view is stored first so that a tap completing on this event
     * can hand it to onClick.
     */
    public boolean onTouchEvent(View view, MotionEvent event) {
        mView = view;
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Remembers where the finger went down; getSlopX and getSlopY measure from this point.
        setCoordinate(e);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        onClick(mView);
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if ((e1.getX() - e2.getX()) > 100) {
            if (Math.abs(velocityX) > 150) {
            }
        }
        if ((e2.getX() - e1.getX()) > 100) {
            if (Math.abs(velocityX) > 150) {
            }
        }
        if ((e2.getY() - e1.getY()) > 100) {
            if (Math.abs(velocityY) > 150) {
            }
        }
        // Only an upward fling acts: the finger must end more than 100 px above where it started,
        // with vertical speed above 150 px/s. A fling from y=800 to y=650 at velocityY -2000
        // passes both tests.
        if ((e1.getY() - e2.getY()) > 100) {
            if (Math.abs(velocityY) > 150) {
                // 上滑
                onVerticalGesture(true);
            }
        }
        // Returns true for every fling, whatever its direction.
        return true;
    }

    private float getSlopX(MotionEvent motionEvent) {
        return Math.abs(motionEvent.getX() - mCoordinate[0]);
    }

    private float getSlopY(MotionEvent motionEvent) {
        return Math.abs(motionEvent.getY() - mCoordinate[1]);
    }

    private boolean isHorizontalGestureEvent(MotionEvent motionEvent) {
        float slopX = getSlopX(motionEvent);
        return slopX > mMinimumSlop && slopX >= getSlopY(motionEvent);
    }

    private boolean isVerticalGestureEvent(MotionEvent motionEvent) {
        float slopY = getSlopY(motionEvent);
        return slopY > mMinimumSlop && getSlopX(motionEvent) < slopY;
    }

    abstract void onVerticalGesture(boolean up);
}
