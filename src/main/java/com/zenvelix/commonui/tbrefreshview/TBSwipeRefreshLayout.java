package com.zenvelix.commonui.tbrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds one scrolling content view with a header above it and a footer below it. Pulling the
 * content down at its top shows the header and, released far enough, starts a refresh; pushing it
 * up at its end shows the footer and, released far enough, starts a load-more. The owner ends
 * either with setRefreshing(false) / setLoadMore(false).
 */
public class TBSwipeRefreshLayout extends ViewGroup {

    public interface OnPullRefreshListener {
        void onRefreshStateChanged(TBHeaderBaseContainer.RefreshState oldState, TBHeaderBaseContainer.RefreshState newState);

        void onPullDistance(int distance);

        void onRefresh();
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onLoadMoreStateChanged(TBBaseLoadMoreFooter.LoadMoreState oldState, TBBaseLoadMoreFooter.LoadMoreState newState);

        void onPushDistance(int distance);
    }

    private static final int DRAG_NONE = 0;
    private static final int DRAG_PULL = 1;
    private static final int DRAG_PUSH = 2;

    private TBHeaderBaseContainer mHeaderView;
    private TBBaseLoadMoreFooter mFooterView;
    private OnPullRefreshListener mPullRefreshListener;
    private OnPushLoadMoreListener mPushLoadMoreListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadMoreEnabled = false;
    private boolean mSecondFloorEnabled = false;
    private int mDistanceToSecondFloor;
    /**
     * Finger movement is scaled by this rate. At 0.5, a 200 px drag moves the content 100 px.
     */
    private float mDragRate = 0.5f;
    private int mRefreshOffset;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    private final int mTouchSlop;
    private final int mDefaultTriggerDistance;
    private float mDownY;
    private int mDragMode = DRAG_NONE;
    /** How far the content is moved: positive while pulled down, negative while pushed up. */
    private int mOffset;

    public TBSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public TBSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This is the trigger distance used when the header or footer is absent or has not been
        // measured. For example, 64 dp at density 3.0 is 192 px.
        mDefaultTriggerDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public void enablePullRefresh(boolean enable) {
        mPullRefreshEnabled = enable;
    }

    public void enableLoadMore(boolean enable) {
        mLoadMoreEnabled = enable;
    }

    public void enableSecondFloor(boolean enable) {
        mSecondFloorEnabled = enable;
    }

    public void setDistanceToSecondFloor(int distance) {
        mDistanceToSecondFloor = distance;
    }

    public void setDragRate(float rate) {
        mDragRate = rate;
    }

    /** Extra distance the content stays down while the header shows a refresh. */
    public void setRefreshOffset(int offset) {
        mRefreshOffset = offset;
    }

    /**
     * The old header is removed before the new one is added, so at most one header child exists.
     * Passing null leaves none.
     */
    public void setHeaderView(TBHeaderBaseContainer header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        if (header != null) {
            addView(header);
        }
    }

    public void setFooterView(TBBaseLoadMoreFooter footer) {
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mFooterView = footer;
        if (footer != null) {
            addView(footer);
        }
    }

    public TBHeaderBaseContainer getRefresHeader() {
        return mHeaderView;
    }

    public TBBaseLoadMoreFooter getLoadMoreFooter() {
        return mFooterView;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mPullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mPushLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /** Shows or ends the refresh; showing it does not call onRefresh. */
    public void setRefreshing(boolean refreshing) {
        // The header state changes before the content moves. For example, a 120 px header with a
        // 30 px refresh offset holds the content 150 px down.
        mRefreshing = refreshing;
        changeHeaderState(refreshing ? TBHeaderBaseContainer.RefreshState.REFRESHING : TBHeaderBaseContainer.RefreshState.NONE);
        // Ending moves the content back to 0, whichever side it was offset to.
        moveTo(refreshing ? headerDistance() + mRefreshOffset : 0);
    }

    /** Shows or ends the load-more; showing it does not call onLoadMore. */
    public void setLoadMore(boolean loadMore) {
        mLoadingMore = loadMore;
        changeFooterState(loadMore ? TBBaseLoadMoreFooter.LoadMoreState.LOADING : TBBaseLoadMoreFooter.LoadMoreState.NONE);
        // A negative offset lifts the content by the footer's height, or by the fallback distance.
        moveTo(loadMore ? -footerDistance() : 0);
    }

    /**
     * The first child that is neither the header nor the footer is the content. Further children
     * are never moved, and with no such child this returns null.
     */
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    private int headerDistance() {
        int h = mHeaderView != null ? mHeaderView.getMeasuredHeight() : 0;
        // A header measured at 0 or less falls back to the default trigger distance.
        return h > 0 ? h : mDefaultTriggerDistance;
    }

    private int footerDistance() {
        int h = mFooterView != null ? mFooterView.getMeasuredHeight() : 0;
        return h > 0 ? h : mDefaultTriggerDistance;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken as given whatever their mode, so the layout takes exactly what
        // the parent offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerW = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerH = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView || child == mFooterView) {
                // The header and footer get the full inner width and their own natural height.
                child.measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(innerH, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child is laid out from the top except the footer, which sits on the bottom edge.
        // applyOffset then moves them all by translation.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child == mFooterView) {
                child.layout(left, bottom - h, left + w, bottom);
            } else {
                child.layout(left, top, left + w, top + h);
            }
        }
        // Translations depend on measured heights, so they are reapplied after every layout.
        applyOffset();
    }

    private void moveTo(int offset) {
        mOffset = offset;
        applyOffset();
    }

    private void applyOffset() {
        View target = getTarget();
        if (target != null) {
            target.setTranslationY(mOffset);
        }
        if (mHeaderView != null) {
            // The header's rest position is its own height above the top. For example, with a 120
            // px header and an offset of 50, the translation is -70, so its last 50 px show
            // directly above the lowered content.
            mHeaderView.setTranslationY(Math.max(0, mOffset) - mHeaderView.getMeasuredHeight());
        }
        if (mFooterView != null) {
            // For example, with a 100 px footer and an offset of -40, the translation is 60. The
            // footer's top 40 px then show just under the lifted content.
            mFooterView.setTranslationY(Math.min(0, mOffset) + mFooterView.getMeasuredHeight());
        }
    }

    private void changeHeaderState(TBHeaderBaseContainer.RefreshState state) {
        if (mHeaderView == null) {
            return;
        }
        // The listener hears old and new state only after the header has changed. With no header,
        // no state is kept and nothing is reported.
        TBHeaderBaseContainer.RefreshState old = mHeaderView.getCurrentState();
        if (old != state) {
            mHeaderView.changeToState(state);
            if (mPullRefreshListener != null) {
                mPullRefreshListener.onRefreshStateChanged(old, state);
            }
        }
    }

    private void changeFooterState(TBBaseLoadMoreFooter.LoadMoreState state) {
        if (mFooterView == null) {
            return;
        }
        // The listener hears old and new state only after the footer has changed. With no footer,
        // no state is kept and nothing is reported.
        TBBaseLoadMoreFooter.LoadMoreState old = mFooterView.getCurrentState();
        if (old != state) {
            mFooterView.changeToState(state);
            if (mPushLoadMoreListener != null) {
                mPushLoadMoreListener.onLoadMoreStateChanged(old, state);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        // While a refresh or load-more is showing, every touch goes to the content and no new drag
        // can start.
        if (target == null || mRefreshing || mLoadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts undecided. A drag begins only once the finger has moved more
                // than the touch slop.
                mDownY = ev.getY();
                mDragMode = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // A pull starts only if the content cannot scroll further up, that is, when it is
                // at its top.
                if (dy > mTouchSlop && mPullRefreshEnabled && !target.canScrollVertically(-1)) {
                    mDragMode = DRAG_PULL;
                    // The start point is reset to where the drag begins, so the slop is not
                    // counted into the pull distance.
                    mDownY = ev.getY();
                } else if (dy < -mTouchSlop && mLoadMoreEnabled && !target.canScrollVertically(1)) {
                    mDragMode = DRAG_PUSH;
                    mDownY = ev.getY();
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the content.
        return mDragMode != DRAG_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that did not start a drag get the plain ViewGroup handling.
        if (mDragMode == DRAG_NONE) {
            return super.onTouchEvent(ev);
        }
        // This is computed for every action, including UP and CANCEL, from that event's own y.
        int distance = (int) ((ev.getY() - mDownY) * mDragRate);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragMode == DRAG_PULL) {
                    // The offset is clamped at 0, so moving back past the start never lifts the
                    // content while pulling.
                    distance = Math.max(0, distance);
                    moveTo(distance);
                    if (mHeaderView != null) {
                        mHeaderView.setProgress(distance / (float) headerDistance());
                    }
                    // The threshold is the header height, or the fallback distance. At or past it,
                    // releasing starts a refresh.
                    changeHeaderState(distance >= headerDistance()
                            ? TBHeaderBaseContainer.RefreshState.RELEASE_TO_REFRESH
                            : TBHeaderBaseContainer.RefreshState.PULL_TO_REFRESH);
                    if (mPullRefreshListener != null) {
                        mPullRefreshListener.onPullDistance(distance);
                    }
                } else {
                    // The offset is clamped at 0, so moving back past the start never lowers the
                    // content while pushing.
                    distance = Math.min(0, distance);
                    moveTo(distance);
                    changeFooterState(-distance >= footerDistance()
                            ? TBBaseLoadMoreFooter.LoadMoreState.RELEASE_TO_LOAD
                            : TBBaseLoadMoreFooter.LoadMoreState.PUSH_TO_LOAD);
                    if (mPushLoadMoreListener != null) {
                        mPushLoadMoreListener.onPushDistance(-distance);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL never triggers a refresh or load-more. It only returns the content to 0.
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                int mode = mDragMode;
                // The mode is cleared first, so the next gesture starts fresh.
                mDragMode = DRAG_NONE;
                if (mode == DRAG_PULL) {
                    if (release && distance >= headerDistance()) {
                        // setRefreshing runs before onRefresh, so the listener already sees
                        // isRefreshing() true.
                        setRefreshing(true);
                        if (mPullRefreshListener != null) {
                            mPullRefreshListener.onRefresh();
                        }
                    } else {
                        setRefreshing(false);
                    }
                } else {
                    if (release && -distance >= footerDistance()) {
                        // setLoadMore runs before onLoadMore, so the listener already sees
                        // isLoadingMore() true.
                        setLoadMore(true);
                        if (mPushLoadMoreListener != null) {
                            mPushLoadMoreListener.onLoadMore();
                        }
                    } else {
                        setLoadMore(false);
                    }
                }
                return true;
            default:
                // Other actions, such as extra pointers, are consumed without moving anything.
                return true;
        }
    }
}
