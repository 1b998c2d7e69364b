/*
 * Coordinates vertical nested scrolling between an outer RecyclerView set by setRoot and an inner
 * RecyclerView set by setCurrentChild. When the outer list scrolls and the inner list's container
 * sits exactly at the head offset from setTopHeight, onNestedPreScroll routes the scroll distance
 * into one of the two lists and consumes it. Each such routed scroll reports SETTLING to the
 * listener and can pause image loading in the inner list. When a nested scroll stops, the listener
 * gets IDLE and image loading resumes. setRoot and setCurrentChild must be called before scrolling
 * starts, or the pre-scroll logic returns early.
 */
package com.taobao.trip.commonbusiness.hive;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.container.IContainerWrapper;
import com.taobao.android.container.adapter.DXCBaseLayoutManager;
import com.taobao.android.container.vlayout.layout.MarginLayoutHelper;
import com.taobao.uikit.extend.feature.features.ImageLoadFeature;
import com.taobao.uikit.feature.view.TImageView;
import com.ut.mini.exposure.TrackerFrameLayout;

public class ZenvelixHiveRootLayout extends TrackerFrameLayout implements IContainerWrapper, NestedScrollingParent2 {
    private static final String TAG = ZenvelixHiveRootLayout.class.getSimpleName();

    /**
     * Called with SCROLL_STATE_SETTLING after each scroll this layout performs itself, and with
     * SCROLL_STATE_IDLE when a nested scroll stops.
     */
    public interface OnScrollListener {
        void onScrollStateChanged(ViewGroup recyclerView, ViewGroup currentListView, int newState);
    }

    private OnScrollListener mOnScrollListener;
    /**
     * Gates both pauseImages and resumeImages; it stays false unless enableImageSmoothStrategy is
     * called, and nothing here resets it.
     */
    private boolean needImageSmoothStrategy = false;

    private RecyclerView mRootList;
    private RecyclerView mChildList;

    /**
     * Top offset, in the outer list's coordinates, at which the inner list's container counts as
     * pinned; onParentScrolling acts only on an exact match.
     */
    private int mListHeadY = 0;
    /**
     * Axes accepted for the current nested scroll, returned by getNestedScrollAxes and cleared to
     * 0 when the scroll stops.
     */
    private int mAxes;

    public ZenvelixHiveRootLayout(Context context) {
        super(context);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    public void enableImageSmoothStrategy() {
        needImageSmoothStrategy = true;
    }

    public void setTopHeight(int topHeight) {
        mListHeadY = topHeight;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        mAxes = axes;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // Only a purely vertical scroll is accepted; a mask that also includes the horizontal axis
        // is refused.
        return (axes == View.SCROLL_AXIS_VERTICAL);
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        // Touch and non-touch stops both end in the same IDLE report and image resume.
        mAxes = 0;
        if (type == ViewCompat.TYPE_TOUCH) {
            handlerScrolled();
        }
        if (ViewCompat.TYPE_NON_TOUCH == type) {
            handlerScrolled();
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // The target moved nothing vertically but still had distance left, so it is at an edge;
        // stopping its non-touch scroll ends a fling there.
        if (dyConsumed == 0 && dyUnconsumed != 0) {
            ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        if (mChildList == null) {
            return;
        }
        // Top of whichever ancestor of the inner list is a direct child of the outer list;
        // MAX_VALUE means the inner list is not inside the outer list.
        int top = getViewTop(mRootList, mChildList);
        if (top == Integer.MAX_VALUE) {
            return;
        }
        // Only scrolls that start in the outer list are redirected; scrolls from the inner list
        // keep their normal nested handling.
        if (target == mRootList) {
            onParentScrolling(top, dy, consumed);
        }
    }

    /**
     * Walks up from child until it reaches a view whose parent is the given parent, and returns
     * that view's top. If the walk reaches a non-View parent, such as the view root, the result is
     * MAX_VALUE.
     */
    private int getViewTop(View parent, View child) {
        if (child == null) {
            return Integer.MAX_VALUE;
        }

        if (child.getParent() == parent) {
            return child.getTop();
        } else if (child.getParent() instanceof View) {
            return getViewTop(parent, (View) child.getParent());
        } else {
            return Integer.MAX_VALUE;
        }
    }

    private void onParentScrolling(int childTop, int dy, int[] consumed) {
        // With mListHeadY 100 and the container top at 100, a dy of 30 goes to the inner list if
        // it can scroll down, else to the outer list. The whole 30 is then marked consumed, so the
        // outer list does not move by itself.
        if (childTop == mListHeadY) {
            if (dy > 0 && mChildList != null) {
                if (mChildList.canScrollVertically(dy)) {
                    scrollBy(mChildList, dy);
                    consumed[1] = dy;
                } else if (mRootList.canScrollVertically(dy)) {
                    scrollBy(mRootList, dy);
                    consumed[1] = dy;
                } else {
                    // Neither list can move further down, so the outer list's fling is stopped.
                    ViewCompat.stopNestedScroll(mRootList, ViewCompat.TYPE_NON_TOUCH);
                }
            } else if (dy < 0) {
                // Upward scroll goes to the inner list while it can still scroll up, or while its
                // first item lies above its top margin plus padding.
                if (mChildList != null && (mChildList.canScrollVertically(dy) || isFirstViewReachTop())) {
                    consumed[1] = dy;
                    scrollBy(mChildList, dy);
                } else {
                    ViewCompat.stopNestedScroll(mRootList, ViewCompat.TYPE_NON_TOUCH);
                }
            } else {
                // A dy of 0 also stops the outer list's non-touch scroll.
                ViewCompat.stopNestedScroll(mRootList, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }

    /**
     * Returns true only when the inner list uses a DXCBaseLayoutManager with at least one layout
     * helper and item 0 is laid out with a top above the first helper's margin plus padding. For
     * example, margin 8 and padding 4 give 12, so a first item whose top is 10 counts.
     */
    private boolean isFirstViewReachTop() {
        boolean isFirstViewReachTop = false;
        if (mChildList != null && mChildList.getLayoutManager() instanceof DXCBaseLayoutManager) {
            DXCBaseLayoutManager layoutManager = (DXCBaseLayoutManager) mChildList.getLayoutManager();
            if (layoutManager != null && layoutManager.getLayoutHelpers() != null && !layoutManager.getLayoutHelpers().isEmpty()) {
                int paddingTop = 0;
                MarginLayoutHelper layoutHelper = layoutManager.getLayoutHelpers().get(0);
                if (layoutHelper != null) {
                    paddingTop = layoutHelper.getMarginTop() + layoutHelper.getPaddingTop();
                }

                View firstView = layoutManager.findViewByPosition(0);
                int childTop = 0;
                if (firstView != null) {
                    childTop = firstView.getTop();
                    isFirstViewReachTop = (childTop < paddingTop);
                }
            }
        }

        return isFirstViewReachTop;
    }

    /**
     * Every programmatic scroll reports SETTLING and pauses images, so the listener can hear this
     * many times during one gesture.
     */
    private void scrollBy(ViewGroup viewGroup, int dy) {
        viewGroup.scrollBy(0, dy);
        handlerScrolling();
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public int getNestedScrollAxes() {
        return mAxes;
    }

    public void setRoot(ViewGroup viewGroup) {
        // Any ViewGroup that is not a RecyclerView throws ClassCastException here.
        mRootList = (RecyclerView) viewGroup;
    }

    public void setCurrentChild(ViewGroup viewGroup) {
        mChildList = (RecyclerView) viewGroup;
    }

    private void handlerScrolling() {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(mRootList, mChildList, RecyclerView.SCROLL_STATE_SETTLING);
        }

        pauseImages();
    }

    private void handlerScrolled() {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(mRootList, mChildList, RecyclerView.SCROLL_STATE_IDLE);
        }

        resumeImages();
    }

    public void resumeImages() {
        if (needImageSmoothStrategy && mChildList != null) {
            // Resuming is posted to the inner list's message queue and reads mChildList when it
            // runs, so a child swapped in before then is the one resumed.
            mChildList.post(new Runnable() {
                @Override
                public void run() {
                    resume(mChildList);
                }
            });
        }
    }

    public void pauseImages() {
        if (needImageSmoothStrategy) {
            // Pausing runs right away and recurses through every descendant of the inner list; a
            // null list is skipped by the instanceof checks.
            pause(mChildList);
        }
    }

    /**
     * Depth-first walk: a ViewGroup only recurses into its children, and image loading is resumed
     * only on a leaf that is a TImageView with an ImageLoadFeature attached.
     */
    private void resume(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                resume(viewGroup.getChildAt(i));
            }
        } else if (view instanceof TImageView) {
            ImageLoadFeature loadFeature = getImageLoadFeature((TImageView) view);
            if (loadFeature != null) {
                loadFeature.resume();
            }
        }
    }

    private void pause(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                pause(viewGroup.getChildAt(i));
            }
        } else if (view instanceof TImageView) {
            ImageLoadFeature loadFeature = getImageLoadFeature((TImageView) view);
            if (loadFeature != null) {
                loadFeature.pause();
            }
        }
    }

    private ImageLoadFeature getImageLoadFeature(TImageView imageView) {
        // Returns null when the view has no ImageLoadFeature, which both callers skip.
        return (ImageLoadFeature) imageView.findFeature(ImageLoadFeature.class);
    }
}
