/*
 * An outer ScrollView that works with NestedRecyclerView pages from a GuessLikePageAdapter and
 * decides in onInterceptTouchEvent whether a vertical drag belongs to itself or to the current
 * page. Its own fling velocity is kept in a FlingData and passed to the current page's list once
 * scrolling reaches its bottom. It implements the refresh layout's list interface by reporting its
 * top and bottom and by placing header and footer refresh views inside its first child. Without
 * setViewPagerAdapter no velocity is passed on, and a drag downward is always intercepted.
 */
package com.taobao.trip.commonbusiness.guesslike.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.refreshview.ZenvelixRefreshViewLayout;
import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikePageAdapter;
import com.taobao.trip.commonbusiness.guesslike.data.FlingData;

public class NestedRefreshScrollView extends ScrollView implements ZenvelixRefreshViewLayout.IRefreshListView {

    /**
     * The two distances add up absolute movement since ACTION_DOWN; xLast and yLast hold the
     * previous event's position.
     */
    private float xDistance, yDistance, xLast, yLast;
    private int scaledTouchSlop;

    private GuessLikePageAdapter mViewPagerAdapter;

    private FlingData flingData;

    public NestedRefreshScrollView(Context context) {
        super(context);
        init();
    }

    public NestedRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NestedRefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        flingData = new FlingData(getContext());
        scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        //取消默认滚动条
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
    }

    public void setViewPagerAdapter(GuessLikePageAdapter adapter) {
        mViewPagerAdapter = adapter;
    }

    /**
     * 抛出自己fling的速度
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        boolean isBot = isReachTheBottom();

        int velocityY = flingData.getVelocityY();
        // A positive velocity scrolls toward the bottom. When such a fling reaches this view's
        // bottom, the rest of the velocity goes to the current page's list, and the velocity is
        // then zeroed so this happens only once.
        if (isBot && velocityY > 0) {
            if (mViewPagerAdapter != null) {
                RecyclerView selected = mViewPagerAdapter.getCurrentView();
                if (null != selected) {
                    selected.fling(0, velocityY);
                }
            }
            flingData.setVelocityY(0);
        }

        // t below oldt means the view moved toward its top; clearAllOffset runs on every such
        // change.
        if (oldt - t > 0) {
            if (mViewPagerAdapter != null) {
                mViewPagerAdapter.clearAllOffset();
            }
        }


        super.onScrollChanged(l, t, oldl, oldt);
        if (null != mOnScrollChangeListener) {
            mOnScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDistance = xDistance = 0;
                xLast = event.getX();
                yLast = event.getY();

                // Dropping the stored velocity on a new touch stops an old fling from being passed
                // to a page.
                flingData.setVelocityY(0);
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = event.getX();
                final float curY = event.getY();

                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                // This compares with the previous event, not the down point, so each move is
                // judged on its own.
                boolean isGoUp = (curY - yLast) < 0;   //是否继续向上滑动了
                xLast = curX;
                yLast = curY;
                //横向滑动或纵向距离不足时不拦截
                if (xDistance >= yDistance || yDistance < scaledTouchSlop) {
                    return false;
                }

                //手指向上滑动，且外部容器还未到底部
                if (isGoUp && !isReachTheBottom()) {
                    return true;
                }
                //手指向下滑动，且当前页面已经到顶部
                if (!isGoUp && ((null == getCurrentChildView())
                        || (getCurrentChildView().isReachTop())
                )) {
                    return true;
                }
                // The page keeps the drag; returning here skips ScrollView's own intercept logic
                // for this move.
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                xLast = -1;
                yLast = -1;
                break;
        }
        return super.onInterceptTouchEvent(event);
    }


    @Override
    public void fling(int velocityY) {
        // The velocity is recorded before super.fling, so onScrollChanged during the fling can
        // read it.
        flingData.setVelocityY(velocityY);
        super.fling(velocityY);
    }


    private NestedRecyclerView getCurrentChildView() {
        return null == mViewPagerAdapter ? null : mViewPagerAdapter.getCurrentView();
    }

    @Override
    public boolean isReachTheTop() {
        return getScrollY() == 0;
    }

    @Override
    public boolean isReachTheBottom() {
        try {
            // The view is at its bottom when the scroll offset plus its own height equals its
            // first child's height; for example, 2000 + 1000 against 3000 gives true. A missing
            // child throws, and the method then returns false.
            return getScrollY() + getMeasuredHeight() == getChildAt(0).getMeasuredHeight();
        } catch (Exception e) {
            Log.w("StackTrace", e);
            return false;
        }
    }

    @Override
    public void scrollToTop(boolean isSmooth) {
        if (isSmooth) {
            smoothScrollTo(0, 0);
        } else {
            scrollTo(0, 0);
        }
    }

    @Override
    public void scrollToBottom(boolean isSmooth) {
        // ScrollView.scrollTo clamps to the largest scroll offset, so the child's height lands
        // exactly at the bottom; isSmooth is not used here.
        scrollTo(0, getChildAt(0).getMeasuredHeight());
    }

    public interface OnScrollChangeListener {
        void onScrollChange(ScrollView view, int l, int t, int oldl, int oldt);
    }


    private NestedRefreshScrollView.OnScrollChangeListener mOnScrollChangeListener;

    public void setOnScrollChangeListener(NestedRefreshScrollView.OnScrollChangeListener onScrollChangeListener) {
        mOnScrollChangeListener = onScrollChangeListener;
    }

    /**
     * 设置下拉刷新的View
     */
    @Override
    public void addHeaderRefreshView(View view) {
        // The header goes in at index 0 of the first child; if that child is not a ViewGroup,
        // nothing is added.
        View v = getChildAt(0);
        if (v instanceof ViewGroup) {
            ((ViewGroup) v).addView(view, 0);
        }
    }

    /**
     * 设置上拉的刷新
     */
    @Override
    public void addFooterRefreshView(View view) {
        // The footer is appended after the first child's existing views, under the same ViewGroup
        // check.
        View v = getChildAt(0);
        if (v instanceof ViewGroup) {
            ((ViewGroup) v).addView(view);
        }
    }


    @Override
    public void setOnScrollToBottomListener(ZenvelixRefreshViewLayout.OnScrollToBottomListener onScrollToBottomListener) {

    }

}
