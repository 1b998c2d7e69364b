package mivevan.android.unicorn.refresh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import mivevan.android.context.StaticContext;

/**
 * Bottom-sheet frame for a page opened as an overlay: the content starts below the top by the
 * given ratio of the height; dragging it up to the top makes it full screen, dragging it down
 * far enough closes it, and the listener hears every move. Overlay state changes are broadcast
 * locally under ACTION_OVERLAY_EVENT.
 */
public class H5OverlayContainer extends FrameLayout implements OverScrollListener {
    public static final String ACTION_OVERLAY_EVENT = "mivevan.android.unicorn.OVERLAY_EVENT";

    public interface H5OverlayListener {
        /** Dragged down far enough: the page should close. */
        void onPop();

        /** The content moved; ratio is its top over the container height. */
        void onMove(float ratio, int scrollY);

        /** The content reached the top: full screen. */
        void onRecover();
    }

    private View mContentView;
    private boolean mDisableScroll;
    private float mRatio;
    /**
     * -1 means not yet placed. The next layout puts the content at halfTop, and setContentView
     * resets it.
     */
    private int mTop = -1;
    private H5OverlayListener mListener;
    private final int mTouchSlop;
    private float mLastY;
    private float mDownY;
    private boolean mDragging;

    public H5OverlayContainer(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Tells local listeners that an overlay page from source changed state (event) with data. */
    public static void sendOverlayBroadcast(String source, String event, Bundle data) {
        Intent intent = new Intent(ACTION_OVERLAY_EVENT);
        intent.putExtra("source", source);
        intent.putExtra("event", event);
        intent.putExtra("data", data);
        LocalBroadcastManager.getInstance(StaticContext.context()).sendBroadcast(intent);
    }

    public void setContentView(View view, boolean disableScroll, float ratio) {
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = view;
        mDisableScroll = disableScroll;
        // Clamped to [0, 1]: 0 opens at full screen, 1 starts the content at the bottom edge.
        mRatio = Math.max(0f, Math.min(1f, ratio));
        mTop = -1;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getContentView() {
        return mContentView;
    }

    public void setOverlayListener(H5OverlayListener listener) {
        mListener = listener;
    }

    private int halfTop() {
        // Height 2000 with ratio 0.4 gives 800.
        return (int) (getHeight() * mRatio);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mContentView == null) {
            return;
        }
        if (mTop < 0) {
            mTop = halfTop();
        }
        // The content is as tall as the container, so when mTop > 0 its lower part lies below the
        // bottom edge.
        mContentView.layout(0, mTop, right - left, mTop + (bottom - top));
    }

    private void moveTo(int top) {
        // Clamped to [0, height], so the sheet never leaves the container.
        mTop = Math.max(0, Math.min(getHeight(), top));
        if (mContentView != null) {
            mContentView.layout(0, mTop, getWidth(), mTop + getHeight());
        }
        if (mListener != null) {
            // Reports 0 while the container has no height, which avoids a division by zero.
            mListener.onMove(getHeight() == 0 ? 0f : (float) mTop / getHeight(), mTop);
        }
    }

    private boolean onContent(MotionEvent ev) {
        // Touches in the gap above the sheet are not on the content and never start a drag.
        return mContentView != null && ev.getY() >= mTop;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling disabled, or no content, every touch goes to the children unchanged.
        if (mDisableScroll || mContentView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // while half open every vertical drag moves the sheet; at full screen only a pull
                // down at the content's top does
                if (onContent(ev) && Math.abs(dy) > mTouchSlop
                        && (mTop > 0 || (dy > 0 && !mContentView.canScrollVertically(-1)))) {
                    mDragging = true;
                    // mLastY restarts where the drag begins, so the sheet does not jump by the
                    // slop distance.
                    mLastY = ev.getY();
                }
                break;
            default:
                break;
        }
        // Once dragging, this container takes the gesture: children get a cancel and the rest
        // comes to onTouchEvent.
        return mDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The sheet follows the finger one to one.
                moveTo(mTop + (int) (ev.getY() - mLastY));
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                settle();
                return true;
            default:
                return true;
        }
    }

    /** After a drag: near the top becomes full screen, far below the half line closes. */
    private void settle() {
        int half = halfTop();
        // Height 2000 with half 800: a top below 400 goes full screen, a top above 800 + 1200 / 3
        // = 1200 closes, and anything between returns to 800.
        if (mTop < half / 2) {
            moveTo(0);
            if (mListener != null) {
                mListener.onRecover();
            }
        } else if (mTop > half + (getHeight() - half) / 3) {
            // The sheet is not moved here; closing is left to the listener.
            if (mListener != null) {
                mListener.onPop();
            }
        } else {
            moveTo(half);
        }
    }

    /** A full-screen page pulled down past its top goes back to half screen. */
    @Override
    public void onOverScrolled(int scrollX, int scrollY, int clampedX, int clampedY) {
        // Only at full screen, scrolled to or past the top, with the vertical scroll clamped.
        if (!mDisableScroll && mTop == 0 && scrollY <= 0 && clampedY != 0) {
            moveTo(halfTop());
        }
    }
}
