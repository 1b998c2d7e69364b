package com.taobao.trip.commonui.circle_flow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A horizontal pager over an Adapter: one page fills the view, a swipe moves to the next or the
 * previous page, and the auto flow timer moves on one page every time span. Only the pages within
 * the side buffer of the current one are kept as views, so an adapter may repeat without end.
 */
public class ViewFlow extends AdapterView<Adapter> {
    private static final int SNAP_DURATION = 300;

    private Adapter mAdapter;
    private FlowIndicator mIndicator;
    /**
     * With 2 pages on each side, at most 5 page views exist at once.
     */
    private int mSideBuffer = 2;
    private int mCurrent;
    private float mOffset;
    private long mTimeSpan = 3000;
    private boolean mAutoFlow;
    private boolean mDragging;
    private float mLastX;
    private float mDownX;
    private ValueAnimator mSnapAnimator;
    private final int mTouchSlop;
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mAutoFlowRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mAutoFlow) {
                return;
            }
            // The flow stops at the last page and never wraps, while the timer keeps ticking.
            if (!mDragging && mAdapter != null && mCurrent + 1 < mAdapter.getCount()) {
                snapTo(mCurrent + 1);
            }
            // Re-posts itself on every run, whether or not it moved, until stopAutoFlowTimer or
            // detach.
            mHandler.postDelayed(this, mTimeSpan);
        }
    };

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // All views are dropped and rebuilt around the current page, since any page may have
            // changed.
            removeAllViewsInLayout();
            mViews.clear();
            fillViews();
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** How many pages on each side of the current one are kept as views. */
    public void setmSideBuffer(int sideBuffer) {
        // At least 1, so both neighbours of the current page exist for a swipe.
        mSideBuffer = Math.max(1, sideBuffer);
        fillViews();
    }

    /**
     * How many pages the indicator shows: the adapter's count, at most the side buffer (a carousel
     * sets the side buffer to its count of banners).
     */
    public int getViewsCount() {
        if (mAdapter == null) {
            return 0;
        }
        // With 10 pages and a side buffer of 4 this gives 4 dots, and page 6 lights dot 2.
        return Math.min(mAdapter.getCount(), mSideBuffer);
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            // The observer moves to the new adapter, so the old one no longer triggers rebuilds.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        removeAllViewsInLayout();
        mViews.clear();
        // A new adapter starts at its first page with no drag offset.
        mCurrent = 0;
        mOffset = 0;
        fillViews();
    }

    public void setFlowIndicator(FlowIndicator indicator) {
        mIndicator = indicator;
        // indicator must not be null. It is told of this flow at once.
        indicator.setViewFlow(this);
    }

    public void setTimeSpan(long timeSpan) {
        mTimeSpan = timeSpan;
    }

    public void startAutoFlowTimer() {
        mAutoFlow = true;
        // Removing first keeps repeated starts from posting the runnable twice.
        mHandler.removeCallbacks(mAutoFlowRunnable);
        mHandler.postDelayed(mAutoFlowRunnable, mTimeSpan);
    }

    public void stopAutoFlowTimer() {
        mAutoFlow = false;
        mHandler.removeCallbacks(mAutoFlowRunnable);
    }

    @Override
    public View getSelectedView() {
        // Null when the current page has no view, for example with no adapter.
        return mViews.get(mCurrent);
    }

    @Override
    public int getSelectedItemPosition() {
        return mCurrent;
    }

    @Override
    public void setSelection(int position) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        if (mSnapAnimator != null) {
            mSnapAnimator.cancel();
        }
        // Clamped to 0..count-1. The indicator is told even when the page is unchanged.
        mCurrent = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
        mOffset = 0;
        fillViews();
        if (mIndicator != null) {
            mIndicator.onSwitched(mCurrent);
        }
    }

    /** Keeps views for the pages within the side buffer of the current one, and drops the rest. */
    private void fillViews() {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        int from = Math.max(0, mCurrent - mSideBuffer);
        // long keeps mCurrent + mSideBuffer from overflowing when the side buffer is near
        // Integer.MAX_VALUE. An empty adapter gives to = -1 and builds nothing.
        int to = (int) Math.min((long) count - 1, (long) mCurrent + mSideBuffer);
        // Walks backwards so that removeAt doesn't shift entries not yet visited.
        for (int i = mViews.size() - 1; i >= 0; i--) {
            int pos = mViews.keyAt(i);
            if (pos < from || pos > to) {
                removeViewInLayout(mViews.valueAt(i));
                mViews.removeAt(i);
            }
        }
        for (int pos = from; pos <= to; pos++) {
            if (mViews.get(pos) == null) {
                // No convertView is passed, so every page view is newly made by the adapter.
                View child = mAdapter.getView(pos, null, this);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // Adds without a layout request per child; the requestLayout below covers all of
                // them.
                addViewInLayout(child, -1, lp, true);
                mViews.put(pos, child);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Unless the height is exact, pages measure at their own height and the flow takes the
            // tallest.
            int childHeightSpec = heightMode == MeasureSpec.EXACTLY
                    ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : maxHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < mViews.size(); i++) {
            int pos = mViews.keyAt(i);
            View child = mViews.valueAt(i);
            // A page's left edge is (pos - mCurrent) * width + mOffset. At width 1080 with offset
            // -200, the next page starts at 880. long keeps the product from overflowing.
            int childLeft = (int) ((long) (pos - mCurrent) * width + mOffset);
            child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Not intercepted, so child views still receive taps.
                mDownX = mLastX = ev.getX();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    mLastX = ev.getX();
                    // Past the touch slop the flow takes the gesture and stops parents from
                    // intercepting it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pages, touches are not consumed.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                if (mSnapAnimator != null) {
                    // A touch stops a running snap where it stands without changing the current
                    // page.
                    mSnapAnimator.cancel();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // A positive offset moves the pages right, towards the previous page.
                    mOffset += ev.getX() - mLastX;
                    // The first page can't move right, nor the last one left.
                    if (mCurrent == 0) mOffset = Math.min(0, mOffset);
                    if (mCurrent == mAdapter.getCount() - 1) mOffset = Math.max(0, mOffset);
                    requestLayout();
                }
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                int width = getWidth();
                // A quarter of the width decides the page: at width 1080, a drag past 270px
                // changes page. Anything less slides back.
                if (mOffset < -width / 4f) {
                    snapTo(mCurrent + 1);
                } else if (mOffset > width / 4f) {
                    snapTo(mCurrent - 1);
                } else {
                    snapTo(mCurrent);
                }
                return true;
            default:
                return true;
        }
    }

    /** Slides to the page, then makes it the current one. */
    private void snapTo(final int position) {
        if (mSnapAnimator != null) {
            mSnapAnimator.cancel();
        }
        // Callers ensure the adapter is set and not empty.
        final int target = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
        // Ending at (mCurrent - target) * width puts the target at 0. setSelection then resets the
        // offset to 0 with target as current, which draws the same picture, so nothing jumps.
        float end = (float) (mCurrent - target) * getWidth();
        mSnapAnimator = ValueAnimator.ofFloat(mOffset, end);
        mSnapAnimator.setDuration(SNAP_DURATION);
        mSnapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        mSnapAnimator.addListener(new AnimatorListenerAdapter() {
            // Animator calls onAnimationEnd after onAnimationCancel; this flag keeps a cancelled
            // snap from selecting its target.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled) {
                    setSelection(target);
                }
            }
        });
        mSnapAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mAutoFlow stays set, so the timer resumes on attach.
        mHandler.removeCallbacks(mAutoFlowRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoFlow) {
            mHandler.removeCallbacks(mAutoFlowRunnable);
            // After attach the timer starts over with a full time span.
            mHandler.postDelayed(mAutoFlowRunnable, mTimeSpan);
        }
    }
}
