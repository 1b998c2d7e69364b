/*
 * Linear layout manager that snaps one page at a time and reports page changes to one listener. A
 * PagerSnapHelper attached in onAttachedToWindow does the snapping, while the child-attach
 * callbacks and the idle scroll state decide when a page counts as shown or left. Each scroll
 * delta is stored so a detach can report which way the user moved. mCurrentPlayPosition records
 * the page settled on at the last idle state.
 */
package com.taobao.trip.multimedia.shortvideo.videofeeds;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class PagerLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {
    /**
     * Starts at 0 and is updated only when scrolling settles to idle with exactly one child laid
     * out.
     */
    private int mCurrentPlayPosition;
    private OnPageChangedListener mOnPageChangedListener;
    private boolean mCanScrollVertical = true;

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();

    private int mDirection;   // Last scroll delta, value >= 0 means moving to the next item

    public int getCurrentPlayPosition() {
        return mCurrentPlayPosition;
    }

    public PagerLayoutManager(Context context) {
        super(context);
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        mOnPageChangedListener = listener;
    }

    public void setCanScrollVertical(boolean canScrollVertical) {
        mCanScrollVertical = canScrollVertical;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Attaching the snap helper here ties snapping to whichever RecyclerView this manager is
        // placed in.
        mSnapHelper.attachToRecyclerView(view);
        // Removing before adding keeps this listener registered once when the view is attached to
        // a window more than once, so page callbacks are not doubled.
        view.removeOnChildAttachStateChangeListener(this);
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // The snap view is the child PagerSnapHelper would centre; it is null when no
                // child exists.
                View view = mSnapHelper.findSnapView(this);
                if (view == null) {
                    return;
                }

                int position = getPosition(view);

                // get position and set position
                if (mOnPageChangedListener != null && getChildCount() == 1) { // Only one item can in the middle of the screen
                    // With 5 items, position 4 is the bottom.
                    boolean isBottom = position == getItemCount() - 1;
                    mOnPageChangedListener.onPageAttached(position, isBottom);

                    mCurrentPlayPosition = position;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only the sign is used, by onChildViewDetachedFromWindow.
        mDirection = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDirection = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // This covers the first layout, when one child appears without a scroll. The position
        // is taken from the attached child.
        if (mOnPageChangedListener != null && getChildCount() == 1) { // only one item change
            // Unlike the idle path, this path leaves mCurrentPlayPosition unchanged.
            int position = getPosition(view);
            boolean isBottom = position == getItemCount() - 1;
            mOnPageChangedListener.onPageAttached(position, isBottom);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (mOnPageChangedListener != null) {
            int position = getPosition(view);
            // A zero delta, as when no scroll has happened yet, counts as moving to the next item.
            boolean isNext = mDirection >= 0;
            mOnPageChangedListener.onPageDetached(position, isNext);
        }
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false stops the RecyclerView from handling vertical drags while scrolling is
        // disabled.
        if (mCanScrollVertical) {
            return super.canScrollVertically();
        }
        return false;
    }

    public interface OnPageChangedListener {

        /**
         * AttachToWindow
         *
         * @param position Current index
         * @param isBottom Is the last one
         */
        void onPageAttached(int position, boolean isBottom);

        /**
         * DetachFromWindow
         *
         * @param position Current index
         * @param isNext   Whether to move down
         */
        void onPageDetached(int position, boolean isNext);

    }
}
