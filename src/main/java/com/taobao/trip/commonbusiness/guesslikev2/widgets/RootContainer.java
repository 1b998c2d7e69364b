/*
 * Coordinates vertical nested scrolling between an outer RecyclerView (the root) and an inner
 * RecyclerView nested somewhere inside one of the root's items (the current child). Drags and
 * flings start on the root. Once the root item holding the child sits exactly at the configured
 * header Y, onNestedPreScroll takes the delta and gives it to the child first, then to the root,
 * and ends the fling when neither can move. Each scroll it performs reports SETTLING to the
 * OnScrollListener, and each stopped nested scroll reports IDLE. Image pause and resume hooks run
 * alongside these reports.
 */
package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.container.IContainerWrapper;
import com.taobao.android.container.adapter.DXCBaseLayoutManager;
import com.taobao.android.container.vlayout.layout.MarginLayoutHelper;
import com.taobao.uikit.extend.feature.features.ImageLoadFeature;
import com.taobao.uikit.feature.view.TImageView;

import java.util.List;

public class RootContainer extends FrameLayout implements IContainerWrapper, NestedScrollingParent2 {
    private static final String TAG = "HomePageRootLayout";
    /**
     * Set from outside through setRoot and setCurrentChild; onNestedPreScroll does nothing while
     * mChildList is null.
     */
    private RecyclerView mRootList, mChildList;

    private OnScrollListener mOnScrollListener;

    /**
     * Guards pauseImages and resumeImages; as a final false, both return at once and no TImageView
     * is touched.
     */
    private final boolean needImageSmoothStrategy = false;

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }

    /**
     * Y, in root coordinates, at which the root item holding the child counts as docked;
     * onParentScrolling intercepts only when that item's top equals this value exactly.
     */
    private int mListHeadY = 0;

    public RootContainer(Context context) {
        super(context);
    }

    public void setTopHeight(int top) {
        mListHeadY = top;
    }

    /**
     * Axes of the nested scroll in progress: stored on accept, cleared to 0 on stop, and reported
     * by getNestedScrollAxes.
     */
    private int mAxes;

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        mAxes = axes;
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        mAxes = 0;
        // The touch phase and the fling that follows it each end here, so IDLE is reported and
        // images resumed once for every phase that stops.
        if (ViewCompat.TYPE_TOUCH == type) {
            handlerScrolled();
        }
        if (ViewCompat.TYPE_NON_TOUCH == type) {
            handlerScrolled();
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Runs after the target has scrolled itself; nothing moved with distance left over means
        // it hit its edge, and only its fling phase is stopped while a finger drag keeps its
        // session.
        if (dyConsumed == 0 && dyUnconsumed != 0) {//滑动事件已经全部处理完了不在继续分发
            ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        if (mChildList == null) {
            return;
        }
        // Top of the root item that contains the child list; MAX_VALUE means the child is detached
        // or not under the root, and the root then scrolls on its own.
        int childTop = getViewTop(mRootList, mChildList);
        if (childTop == Integer.MAX_VALUE) return;
        // Only pre-scrolls whose target is the root are intercepted; events targeting the child
        // list pass through unconsumed.
        if (target == mRootList) {
            onParentScrolling(childTop, dy, consumed);
        }
    }

    /**
     * Climbs the parent chain until it meets a direct child of parent and returns that view's top,
     * so the result is in parent's coordinates; for example, a list inside a FrameLayout that is a
     * root item at top 120 gives 120. It returns MAX_VALUE when the chain leaves the View tree
     * first.
     */
    private int getViewTop(View parent, View child) {
        if (child == null) return Integer.MAX_VALUE;
        if (child.getParent() == parent) return child.getTop();
        if (!(child.getParent() instanceof View)) return Integer.MAX_VALUE;
        return getViewTop(parent, (View) child.getParent());
    }

    /**
     * Splits dy once docked. With mListHeadY 0 and the item top at 0, a dy of 30 scrolls the child
     * by 30 if it can, otherwise the root by 30, and consumed[1] becomes 30 so the root adds
     * nothing of its own; if neither can move, the root's fling is stopped. Any other item top
     * consumes nothing.
     */
    private void onParentScrolling(int childTop, int dy, int[] consumed) {
        if (childTop == mListHeadY) {
            if (dy > 0) {
                if (mChildList != null) {
                    if (mChildList.canScrollVertically(dy)) {
                        scrollBy(mChildList, dy);
                        consumed[1] = dy;
                    } else if (mRootList.canScrollVertically(dy)) {
                        scrollBy(mRootList, dy);
                        consumed[1] = dy;
                    } else {
                        ViewCompat.stopNestedScroll(mRootList, ViewCompat.TYPE_NON_TOUCH);
                    }
                    return;
                }
            }
            if (dy < 0) {
                // Scrolling back down: the child takes the whole delta while it can still scroll
                // up or while its first item sits above its rest offset; otherwise the root keeps
                // the delta and its fling is stopped.
                if (mChildList != null && (mChildList.canScrollVertically(dy) || isFirstViewReachTop())) {
                    consumed[1] = dy;
                    scrollBy(mChildList, dy);
                } else {
                    ViewCompat.stopNestedScroll(mRootList, ViewCompat.TYPE_NON_TOUCH);
                }
            } else {
                // A dy of 0 lands here and ends the root's fling.
                ViewCompat.stopNestedScroll(mRootList, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }

    /**
     * True when the child's view at position 0 is above the marginTop plus paddingTop of the first
     * helper holding items. Example: 10 and 8 give a threshold of 18, so a first view at top 12
     * yields true. False without a DXCBaseLayoutManager, without helpers, or when position 0 has
     * no attached view.
     */
    private boolean isFirstViewReachTop() {
        boolean isFirstItemReachTop = false;
        if (mChildList != null && mChildList.getLayoutManager() instanceof DXCBaseLayoutManager) {
            DXCBaseLayoutManager layoutManager = (DXCBaseLayoutManager) mChildList.getLayoutManager();
            if (layoutManager != null && layoutManager.getLayoutHelpers() != null && !layoutManager.getLayoutHelpers().isEmpty()) {
                int firstCellTop = 0;

                /** 寻找一个有效的layoutHelper 例如 StickyLayoutHelper **/
                MarginLayoutHelper childLayout = null;
                List childLayouts = layoutManager.getLayoutHelpers();
                // Each element is cast to MarginLayoutHelper; the loop keeps the first helper with
                // items, or leaves the last one when none has any.
                for (int index = 0; index < childLayouts.size(); index++) {
                    childLayout = (MarginLayoutHelper) childLayouts.get(index);
                    if (childLayout.getItemCount() > 0) {
                        break;
                    }
                }

                if (childLayout != null) {
                    firstCellTop += (childLayout.getMarginTop() + childLayout.getPaddingTop());
                    View viewFirst = layoutManager.findViewByPosition(0);
                    if (viewFirst != null && viewFirst.getTop() < firstCellTop) {
                        isFirstItemReachTop = true;
                    }
                }
            }
        }
        return isFirstItemReachTop;
    }

    /**
     * Every scroll this container drives goes through here, so the listener hears SETTLING right
     * after each move.
     */
    private void scrollBy(ViewGroup viewGroup, int dy) {
        viewGroup.scrollBy(0, dy);
        handlerScrolling();
    }


    /**
     * Both fling hooks defer to the FrameLayout defaults; flings are ended from the scroll
     * callbacks instead.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    /**
     * Accepts only when axes equals vertical exactly; a combined vertical and horizontal request
     * is refused as well.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        //不捕获横向滑动
        return (axes == ViewCompat.SCROLL_AXIS_VERTICAL);
    }

    @Override
    public int getNestedScrollAxes() {
        return mAxes;
    }

    /**
     * Both setters cast to RecyclerView, so passing any other ViewGroup throws ClassCastException.
     */
    public void setRoot(ViewGroup root) {
        mRootList = (RecyclerView) root;
    }

    /**
     * Replaces the list whose docking is tracked; null turns interception off in
     * onNestedPreScroll.
     */
    public void setCurrentChild(ViewGroup currentChild) {
        mChildList = (RecyclerView) currentChild;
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

    /**
     * Walks the root's items; because pause recurses into every ViewGroup, images inside the
     * nested child list are reached too.
     */
    public void pauseImages() {

        if (!needImageSmoothStrategy) {
            return;
        }

        if (mRootList != null) {
            int count = mRootList.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = mRootList.getChildAt(i);
                pause(childView);
            }
        }
    }

    /**
     * Resumes images under the root's items, then again under the child list's items.
     */
    public void resumeImages() {
        if (!needImageSmoothStrategy) {
            return;
        }

        if (mRootList != null) {
            int count = mRootList.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = mRootList.getChildAt(i);
                resume(childView);
            }
        }
        if (mChildList != null) {
            int count = mChildList.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = mChildList.getChildAt(i);
                resume(childView);
            }
        }
    }

    /**
     * Depth-first walk shared in shape with pause: ViewGroups recurse into their children, and a
     * non-group TImageView has its ImageLoadFeature resumed when it has one.
     */
    private void resume(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                resume(child);
            }
        } else if (view instanceof TImageView) {
            ImageLoadFeature imageLoadFeature = getImageLoadFeature((TImageView) view);
            if (imageLoadFeature != null) {
                imageLoadFeature.resume();
            }
        }
    }

    private void pause(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                pause(child);
            }
        } else if (view instanceof TImageView) {
            ImageLoadFeature imageLoadFeature = getImageLoadFeature((TImageView) view);
            if (imageLoadFeature != null) {
                imageLoadFeature.pause();
            }
        }
    }

    private ImageLoadFeature getImageLoadFeature(final TImageView loadImageView) {
        return (ImageLoadFeature) loadImageView.findFeature(ImageLoadFeature.class);
    }

    /**
     * Receives SETTLING after each scroll this container makes and IDLE when a nested scroll
     * stops; both lists are passed as currently set and may be null.
     */
    public interface OnScrollListener {
        public void onScrollStateChanged(ViewGroup root, ViewGroup currentChild, int newState);
    }
}
