package com.zenvelix.commonui.refreshview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds one content list (an {@link IRefreshListView}) and refreshes it two ways: a drag down
 * while the list is at its top calls the pull-down listener, and the list reaching its bottom
 * calls the scroll (load-more) listener, whose footer view shows the load-more state. A new
 * scroll refresh starts only from DONE or FAIL; after onScrollRefreshNoMore none starts until
 * the footer is set back to DONE by onScrollRefreshComplete.
 */
public class ZenvelixRefreshViewLayout extends FrameLayout {

    public enum ScrollRefreshState {
        REFRESHING, DONE, FAIL, NOMORE
    }

    public interface OnPullDownRefreshListener {
        void onPullDownRefresh();
    }

    public interface OnScrollRefreshListener {
        void onScrollRefresh();
    }

    public interface OnScrollToBottomListener {
        void onScrollToBottom();
    }

    /** The content list: tells where it is scrolled and takes the refresh views. */
    public interface IRefreshListView {
        boolean isReachTheTop();

        boolean isReachTheBottom();

        void scrollToTop(boolean isSmooth);

        void scrollToBottom(boolean isSmooth);

        void addHeaderRefreshView(View view);

        void addFooterRefreshView(View view);

        void setOnScrollToBottomListener(OnScrollToBottomListener onScrollToBottomListener);
    }

    /** The load-more footer: the view it builds and its state. */
    public static abstract class BaseScrollRefreshView {
        private final Context mContext;
        private View mContentView;
        /**
         * Starts as DONE, matching the layout's own starting state.
         */
        private ScrollRefreshState mState = ScrollRefreshState.DONE;

        public BaseScrollRefreshView(Context context) {
            mContext = context;
        }

        protected abstract View getScrollRefreshView();

        protected abstract void onStateChanged(ScrollRefreshState oldState, ScrollRefreshState newState);

        public Activity getActivity() {
            // Throws ClassCastException when the footer was built with a non-Activity context.
            return (Activity) mContext;
        }

        public View getContentView() {
            // Built once on first use, and the same view is always returned afterwards.
            if (mContentView == null) {
                mContentView = getScrollRefreshView();
            }
            return mContentView;
        }

        public ScrollRefreshState getState() {
            return mState;
        }

        void setState(ScrollRefreshState state) {
            // Setting the same state again does not call onStateChanged.
            if (state != mState) {
                ScrollRefreshState old = mState;
                mState = state;
                onStateChanged(old, state);
            }
        }
    }

    private View mContentView;
    private OnPullDownRefreshListener mPullDownListener;
    private OnScrollRefreshListener mScrollListener;
    private BaseScrollRefreshView mFooter;
    /**
     * The layout's own state, kept even when there is no footer.
     */
    private ScrollRefreshState mScrollState = ScrollRefreshState.DONE;
    private boolean mPullRefreshing;
    private float mDownY;
    private final int mTouchSlop;

    public ZenvelixRefreshViewLayout(Context context) {
        this(context, null);
    }

    public ZenvelixRefreshViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPullDownRefreshListener(OnPullDownRefreshListener listener) {
        mPullDownListener = listener;
    }

    public void setScrollRefreshListener(OnScrollRefreshListener listener) {
        setScrollRefreshListener(listener, null);
    }

    public void setScrollRefreshListener(OnScrollRefreshListener listener, BaseScrollRefreshView footer) {
        mScrollListener = listener;
        mFooter = footer;
        // If the content is set later, setContentView adds the footer instead, so the two setters
        // can be called in either order.
        if (footer != null && mContentView instanceof IRefreshListView) {
            ((IRefreshListView) mContentView).addFooterRefreshView(footer.getContentView());
        }
    }

    public void setContentView(View view) {
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (view instanceof IRefreshListView) {
            IRefreshListView list = (IRefreshListView) view;
            if (mFooter != null) {
                list.addFooterRefreshView(mFooter.getContentView());
            }
            // Reaching the bottom only asks for a refresh; startScrollRefresh decides.
            list.setOnScrollToBottomListener(new OnScrollToBottomListener() {
                @Override
                public void onScrollToBottom() {
                    startScrollRefresh();
                }
            });
        }
    }

    public View getContentView() {
        return mContentView;
    }

    public ScrollRefreshState getScrollRefreshState() {
        return mScrollState;
    }

    private void startScrollRefresh() {
        // Skipped without a listener, while a refresh runs (bottom reports repeat while
        // scrolling), and after NOMORE until another state is set.
        if (mScrollListener == null || mScrollState == ScrollRefreshState.REFRESHING
                || mScrollState == ScrollRefreshState.NOMORE) {
            return;
        }
        // Set to REFRESHING before the listener runs, so bottom reports during the call are
        // dropped.
        setScrollState(ScrollRefreshState.REFRESHING);
        mScrollListener.onScrollRefresh();
    }

    /**
     * Any state may follow any other; the public callbacks set it directly.
     */
    private void setScrollState(ScrollRefreshState state) {
        mScrollState = state;
        if (mFooter != null) {
            mFooter.setState(state);
        }
    }

    public void onScrollRefreshComplete() {
        setScrollState(ScrollRefreshState.DONE);
    }

    public void onScrollRefreshFail() {
        setScrollState(ScrollRefreshState.FAIL);
    }

    public void onScrollRefreshNoMore() {
        setScrollState(ScrollRefreshState.NOMORE);
    }

    /**
     * Clearing the flag lets the next drag start a pull-down refresh.
     */
    public void onPullDownRefreshComplete() {
        mPullRefreshing = false;
    }

    public void onPullDownRefreshFailed() {
        mPullRefreshing = false;
    }

    private boolean atTop() {
        if (mContentView instanceof IRefreshListView) {
            return ((IRefreshListView) mContentView).isReachTheTop();
        }
        // Content without IRefreshListView falls back to canScrollVertically. No content never
        // counts as at the top.
        return mContentView != null && !mContentView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stored here because the child may consume the rest of the gesture before
                // onTouchEvent sees it.
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The gesture is taken only on a downward drag past the touch slop while the list
                // is at its top and no pull refresh runs. Upward drags and drags over a scrolled
                // list stay with the child.
                return mPullDownListener != null && !mPullRefreshing
                        && ev.getY() - mDownY > mTouchSlop && atTop();
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Claiming the down event keeps the rest of the gesture coming here when no child
                // takes it.
                return true;
            case MotionEvent.ACTION_UP:
                // A drag down over a quarter of the layout's height starts the pull-down refresh.
                if (mPullDownListener != null && !mPullRefreshing && ev.getY() - mDownY > getHeight() / 4f) {
                    // Example: a 1600 px layout needs a drag over 400 px. The flag is set before
                    // the callback and cleared only by onPullDownRefreshComplete or
                    // onPullDownRefreshFailed.
                    mPullRefreshing = true;
                    mPullDownListener.onPullDownRefresh();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            // Consumed with no visual feedback. mDownY is reset by the next down event.
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
