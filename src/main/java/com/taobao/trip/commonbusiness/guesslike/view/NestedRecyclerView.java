/*
 * A RecyclerView that sits inside a NestedRefreshScrollView, which it reaches through a weak
 * reference set by setParentScrollerView. It stores its own fling velocity in a FlingData. When a
 * fling toward the first item brings the list to its top, it passes that velocity to the parent's
 * fling. Touch moves set isScrollDown. The listener installed on a
 * NestedStaggeredGridLayoutManager combines isScrollDown with isReachTop and the parent's bottom
 * state to refuse vertical scrolling, so the parent moves instead. It also owns a
 * GuessLikeLoadView, whose view becomes a footer when a GuessLikeListAdapter is set.
 */
package com.taobao.trip.commonbusiness.guesslike.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikeListAdapter;
import com.taobao.trip.commonbusiness.guesslike.data.FlingData;

import java.lang.ref.WeakReference;

public class NestedRecyclerView extends RecyclerView {

    private GuessLikeLoadView mLoadView;
    private FlingData flingData;

    public NestedRecyclerView(Context context) {
        super(context);
        init();
    }

    public NestedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NestedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this, so flingData and the load view exist before setAdapter or any
     * scroll callback runs.
     */
    private void init() {
        flingData = new FlingData(getContext());
        mLoadView = new GuessLikeLoadView(getContext());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int velocityY = flingData.getVelocityY();
                // A negative velocity means the fling moves toward the first item. Once the list
                // hits its top, the rest of the velocity goes to the parent so the outer content
                // keeps moving. Zeroing the velocity stops later onScrolled calls in the same
                // fling from flinging the parent again.
                if (velocityY < 0 && isReachTop()) {
                    NestedRefreshScrollView view = getParentScrollerView();
                    if (view != null) {
                        view.fling(velocityY);
                    }
                    flingData.setVelocityY(0);
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The footer is added before super.setAdapter, so it is already part of the adapter when
        // RecyclerView first reads it; other adapter types get no footer.
        if (adapter instanceof GuessLikeListAdapter) {
            ((GuessLikeListAdapter) adapter).addFooterView(mLoadView.getContentView());
        }
        super.setAdapter(adapter);
    }

    /**
     * A value of -1 means no reference point has been recorded for the current gesture.
     */
    private float lastDownY = -1;

    /**
     * A weak reference, so this child does not keep the parent alive; the getter returns null
     * before it is set or after the parent is collected.
     */
    private WeakReference<NestedRefreshScrollView> parentScrollerState = null;

    public void setParentScrollerView(NestedRefreshScrollView parentScrollerView) {
        parentScrollerState = new WeakReference<NestedRefreshScrollView>(parentScrollerView);
    }

    public NestedRefreshScrollView getParentScrollerView() {
        return parentScrollerState == null ? null : parentScrollerState.get();
    }

    public GuessLikeLoadView getLoadView() {
        return mLoadView;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Only this manager type consults the parent; with any other manager the list scrolls as a
        // plain RecyclerView.
        if (layout instanceof NestedStaggeredGridLayoutManager) {
            ((NestedStaggeredGridLayoutManager) layout).setCanScrollListener(new NestedStaggeredGridLayoutManager.LayoutManagerCanScrollListener() {
                @Override
                public boolean canScrollVertically() {
                    NestedRefreshScrollView scrollView = getParentScrollerView();
                    if (scrollView == null) {
                        return true;
                    }
                    // This reduces to: finger moving up, list not at its top and parent not yet at
                    // its bottom. The list then refuses to scroll, so the parent scrolls first
                    // until it reaches its bottom.
                    if (isScrollDown && (!isReachTop()
                            && (isReachTop() || !getParentScrollerView().isReachTheBottom()))) {
                        return false;
                    }

                    // This reduces to: finger moving down, list already at its top and parent at
                    // its bottom. The list refuses, so the pull goes to the parent.
                    if (!isScrollDown && isReachTop()
                            && (!isReachTop() || getParentScrollerView().isReachTheBottom())) {
                        return false;
                    }
                    return true;
                }
            });
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            NestedRefreshScrollView scrollView = getParentScrollerView();
            if (scrollView != null) {
                // A new touch drops the velocity left by an earlier fling, so it is never passed
                // to the parent afterwards.
                flingData.setVelocityY(0);
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The velocity is stored before super.fling, so the onScrolled calls that the fling causes
        // can read it.
        flingData.setVelocityY(velocityY);
        return super.fling(velocityX, velocityY);
    }

    /**
     * True when the finger has moved up from the down point or not at all; it resets to true when
     * the gesture ends.
     */
    private boolean isScrollDown = true;

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastDownY = e.getY();
            NestedRefreshScrollView scrollView = getParentScrollerView();
            if (scrollView != null) {
                flingData.setVelocityY(0);
            }
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // If no DOWN was seen, the first MOVE becomes the reference point.
            if (lastDownY < 0) {
                lastDownY = e.getY();
            } else {
                // The direction is measured against the down point, not the previous move. For
                // example, a down at y=500 and a move to 480 give -20, so isScrollDown is true; a
                // move to 530 gives 30, so it is false.
                float deta = e.getY() - lastDownY;
                isScrollDown = deta <= 0;
            }
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            lastDownY = -1;
            isScrollDown = true;
        }
        return super.onTouchEvent(e);
    }


    /**
     * An empty list counts as being at its top.
     */
    public boolean isReachTop() {
        if (getChildCount() == 0) {
            return true;
        }
        LayoutManager layoutManager = getLayoutManager();
        int position = -1;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // Takes the smallest non-negative position among the spans' first fully visible items,
            // since a negative entry means that span has none. For example, [3, 2] gives 2.
            int[] lastArr = staggeredLayoutManager.findFirstCompletelyVisibleItemPositions(null);
            for (int i = 0; i < lastArr.length; i++) {
                if (lastArr[i] < 0) {
                    continue;
                }
                if (-1 == position || position > lastArr[i]) {
                    position = lastArr[i];
                }
            }
            // The helper returns a non-negative value whenever position is non-negative, so the
            // fallback runs only when no item is fully visible.
            int temp = findRealTopVisiblePos(staggeredLayoutManager, position);
            if (temp >= 0) {
                position = temp;
            } else {
                // The fallback takes the smallest partially visible position and counts as top
                // only when that view's top edge is exactly 0. For example, [0, 1] with item 0 at
                // top 0 gives true, and with item 0 at top -10 it gives false.
                lastArr = staggeredLayoutManager.findFirstVisibleItemPositions(null);
                for (int i = 0; i < lastArr.length; i++) {
                    if (lastArr[i] < 0) {
                        continue;
                    }
                    if (-1 == position || position > lastArr[i]) {
                        position = lastArr[i];
                    }
                }
                temp = findRealTopVisiblePos(staggeredLayoutManager, position);
                if (layoutManager.findViewByPosition(temp) != null) {
                    if (layoutManager.findViewByPosition(temp).getTop() == 0) {
                        position = temp;
                    } else {
                        position = -1;
                    }
                } else {
                    position = -1;
                }
            }
            return position == 0;
        } else if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            return position == 0;
        }
        // Layout managers other than these two always report not at top.
        return false;
    }

    public boolean isReachBottom() {
        if (getChildCount() == 0) {
            return true;
        }
        LayoutManager layoutManager = getLayoutManager();
        int position = -1;
        // This is the last adapter index, and it includes the footer when one was added.
        int finalPosition = getAdapter().getItemCount() - 1;
        if (finalPosition <= 0) {//加载更过的时候数据只有一个也是完整的
            return true;
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // Takes the largest non-negative position among the spans' last fully visible items.
            int[] lastArr = staggeredLayoutManager.findLastCompletelyVisibleItemPositions(null);
            for (int i = 0; i < lastArr.length; i++) {
                if (lastArr[i] < 0) {
                    continue;
                }
                if (-1 == position || position < lastArr[i]) {
                    position = lastArr[i];
                }
            }
            // If that position is already finalPosition, the helper returns it and the list is at
            // its bottom. If it is smaller, the helper yields a zero-height index below
            // finalPosition, which makes the result false, or -1, which leads to the fallback.
            int temp = findRealBottomVisiablePos(staggeredLayoutManager, position, finalPosition);
            if (temp >= 0) {
                position = temp;
            } else {
                // position is not reset here, so the fallback takes the larger of the earlier
                // value and each span's last partially visible item.
                lastArr = staggeredLayoutManager.findLastVisibleItemPositions(null);
                for (int i = 0; i < lastArr.length; i++) {
                    if (lastArr[i] < 0) {
                        continue;
                    }
                    if (-1 == position || position < lastArr[i]) {
                        position = lastArr[i];
                    }
                }
                temp = findRealBottomVisiablePos(staggeredLayoutManager, position, finalPosition);
                if (layoutManager.findViewByPosition(temp) != null) {
                    // Accepts the partially visible last item only when its bottom edge equals the
                    // display height in pixels; for example, on a 1920-pixel display the bottom
                    // must be 1920.
                    if (layoutManager.findViewByPosition(temp).getBottom() == getResources().getDisplayMetrics().heightPixels) {
                        position = temp;
                    } else {
                        position = -1;
                    }
                } else {
                    position = -1;
                }
            }
            return position == finalPosition;
        } else if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            return position == finalPosition;
        }
        return false;
    }

    /**
     * Walks backward from position - 1, skipping positions with no view and stopping at the first
     * view with a nonzero height; each zero-height view moves position back to it. For example,
     * with position 3, item 2 at height 0, item 1 missing and item 0 at height 0, the result is 0.
     * A position of 0 or -1 is returned unchanged.
     */
    private int findRealTopVisiblePos(StaggeredGridLayoutManager layoutManager, int position) {
        if (position > 0) {
            //考虑到swipe刷新内容以后，刷新区域占有一个高度，它在新布局中我们不一定能找到，但是它判断一定是0；所以我们获取下一个位置的View，如果它高度为0，则说明这是swipe刷新填充的view，我们顺延一个位置
            for (int i = position - 1; i >= 0; i--) {
                View v = layoutManager.findViewByPosition(i);
                if (v == null) {//这个position没找到view，可能这个position目前不可见
                    continue;
                }
                if (v.getMeasuredHeight() != 0) {//找到一个view，这个view可见，所以它现在没被swiperefreshlayout顶出屏幕，position不用顺延
                    break;
                }
                position = i;
            }
        }
        return position;
    }

    /**
     * Walks forward from position + 1 up to finalPosition, not including it, and returns the last
     * zero-height index before a view with height, or -1 if there is none. For example, with
     * position 5 and finalPosition 9, item 6 at height 0 and item 7 at height 40 give 6. A
     * position of finalPosition or more is returned unchanged.
     */
    private int findRealBottomVisiablePos(StaggeredGridLayoutManager layoutManager, int position, int finalPosition) {
        if (position < finalPosition) {
            //考虑到swipe刷新内容以后，刷新区域占有一个高度，它在新布局中我们不一定能找到，但是它判断一定是0；所以我们获取下一个位置的View，如果它高度为0，则说明这是swipe刷新填充的view，我们顺延一个位置
            int temp = -1;
            for (int i = position + 1; i < finalPosition; i++) {
                View v = layoutManager.findViewByPosition(i);
                if (v == null) {//这个position没找到view，可能这个position目前不可见
                    continue;
                }
                if (v.getMeasuredHeight() != 0) {//找到一个view，这个view可见，所以它现在没被swiperefreshlayout顶出屏幕，position不用顺延
                    break;
                }
                temp = i;
            }
            return temp;
        }
        return position;
    }

}
