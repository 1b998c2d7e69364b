package com.taobao.trip.commonbusiness.member;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells its listener when the soft keyboard opens (it gets shorter) or
 * closes (it gets its height back).
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {
    /**
     * Both values are sent to the listener as the state.
     */
    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }

    private IOnKeyboardStateChangedListener mListener;
    private int mMaxHeight;

    public KeyboardListenRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The tallest height seen is taken as the full height, and it only ever grows.
        mMaxHeight = Math.max(mMaxHeight, h);
        // oldh 0 is the first layout, not a keyboard change.
        if (mListener == null || oldh == 0) {
            return;
        }
        // A shrink of more than a quarter of the full height is taken as the keyboard opening.
        if (h < oldh && mMaxHeight - h > mMaxHeight / 4) {
            // For example, with a full height of 2000, h 1400 (a shrink of 600 > 500) reports
            // SHOW, but h 1600 reports nothing.
            mListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
        } else if (h > oldh && h >= mMaxHeight) {
            mListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
        }
    }
}
