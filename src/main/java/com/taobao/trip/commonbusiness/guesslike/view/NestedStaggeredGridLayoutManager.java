/*
 * A StaggeredGridLayoutManager whose vertical scrolling a listener can veto; NestedRecyclerView
 * installs that listener to give the scroll to its parent scroll view. It catches any Throwable
 * from the layout and item-insertion passes and turns off predictive item animations.
 */
package com.taobao.trip.commonbusiness.guesslike.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class NestedStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public NestedStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NestedStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface LayoutManagerCanScrollListener {
        boolean canScrollVertically();
    }

    private LayoutManagerCanScrollListener canScrollListener;

    public void setCanScrollListener(LayoutManagerCanScrollListener canScrollListener) {
        this.canScrollListener = canScrollListener;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try{
            // Any Throwable from the base layout is caught and dropped, so a failing layout pass
            // does not reach RecyclerView.
            super.onLayoutChildren(recycler, state);
        }catch (Throwable t){}
    }


    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        try{
            super.onItemsAdded(recyclerView,positionStart,itemCount);
        }catch (Throwable t){}
    }

    @Override
    public boolean canScrollVertically() {
        // With no listener, the base answer is used. A false from the listener always blocks
        // scrolling, while true still defers to the orientation check in super.
        boolean b = true;
        if (canScrollListener != null) {
            b = canScrollListener.canScrollVertically();
        }
        if (!b) {
            return false;
        }
        return super.canScrollVertically();
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false makes RecyclerView skip its pre-layout pass for item animations.
        return false;
    }
}
