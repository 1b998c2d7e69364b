package com.taobao.trip.commonui.instrumented.imageview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

/**
 * Measures one image load of a view: the time from onStart to onSuccess or onFailure, and draws
 * the state and time over the view.
 */
public class Instrumentation {
    public enum State { NOT_STARTED, STARTED, SUCCESS, FAILURE }

    private final View mView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mUrl;
    private State mState = State.NOT_STARTED;
    private long mStartTime;
    /**
     * -1 means no time has been measured yet. onDraw then shows the state alone.
     */
    private long mElapsed = -1;

    public Instrumentation(View view) {
        mView = view;
        mPaint.setTextSize(24);
    }

    /**
     * Starts a new measure for this URL. The start time is only taken in onStart.
     */
    public void init(String url) {
        mUrl = url;
        mState = State.NOT_STARTED;
        mElapsed = -1;
    }

    public void onStart() {
        mState = State.STARTED;
        // Uptime is not moved by changes to the wall clock.
        mStartTime = SystemClock.uptimeMillis();
    }

    public void onSuccess() {
        finish(State.SUCCESS);
    }

    public void onFailure() {
        finish(State.FAILURE);
    }

    private void finish(State state) {
        // Only a started load ends; a drawable set without a load leaves the state alone.
        if (mState != State.STARTED) {
            return;
        }
        mState = state;
        mElapsed = SystemClock.uptimeMillis() - mStartTime;
        // Redraws so that onDraw shows the result.
        mView.invalidate();
    }

    public void onDraw(Canvas canvas) {
        mPaint.setColor(mState == State.FAILURE ? Color.RED : mState == State.SUCCESS ? Color.GREEN : Color.YELLOW);
        String text = mElapsed >= 0 ? mState + " " + mElapsed + "ms" : mState.toString();
        // The baseline sits at text size + 8, so the line starts 8 px in from the top-left corner.
        canvas.drawText(text, 8, mPaint.getTextSize() + 8, mPaint);
    }

    public State getState() {
        return mState;
    }

    public long getElapsed() {
        return mElapsed;
    }

    public String getUrl() {
        return mUrl;
    }
}
