package com.taobao.trip.commonui.refreshview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical layout of a pull-down header, a content view and a pull-up footer. When the content
 * is at its top (bottom) a drag down (up) opens the header (footer) by half the finger's way; let
 * go past the view's trigger height, it stays open at its content height in REFRESHING and the
 * pull-down (pull-up) listener is called, else it closes again.
 */
public class RefreshViewLayout extends LinearLayout {

    public enum PullRefreshState {
        PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, DONE, NOMORE
    }

    public interface OnPullDownRefreshListener {
        void onPullDownRefresh();
    }

    public interface OnPullUpRefreshListener {
        void onPullUpRefresh();
    }

    /** A header or footer: the view it builds, the height it is open by, its state. */
    public static abstract class BasePullRefreshView {
        private final Context mContext;
        private View mContentView;
        private int mContentHeight;
        private PullRefreshState mState = PullRefreshState.DONE;

        public BasePullRefreshView(Context context) {
            mContext = context;
        }

        protected abstract void setClipHeight(int height);

        protected abstract int getClipHeight();

        protected abstract View getPullRefreshView();

        protected abstract void onStateChanged(PullRefreshState oldState, PullRefreshState newState);

        /** How far it must be pulled open before letting go refreshes. */
        protected int getTriggerHeight() {
            return getContentHeight();
        }

        public Activity getActivity() {
            return (Activity) mContext;
        }

        public View getContentView() {
            if (mContentView == null) {
                mContentView = getPullRefreshView();
                mContentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                mContentHeight = mContentView.getMeasuredHeight();
                setClipHeight(0);
            }
            return mContentView;
        }

        /** The height of the built view when fully shown. */
        public int getContentHeight() {
            getContentView();
            return mContentHeight;
        }

        public PullRefreshState getState() {
            return mState;
        }

        void setState(PullRefreshState state) {
            if (state != mState) {
                PullRefreshState old = mState;
                mState = state;
                onStateChanged(old, state);
            }
        }
    }

    private BasePullRefreshView mHeader;
    private BasePullRefreshView mFooter;
    private OnPullDownRefreshListener mPullDownListener;
    private OnPullUpRefreshListener mPullUpListener;
    private View mContentView;
    private BasePullRefreshView mPulling;
    private float mDownY;
    private final int mTouchSlop;

    public RefreshViewLayout(Context context) {
        this(context, null);
    }

    public RefreshViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPullDownRefreshListener(OnPullDownRefreshListener listener, BasePullRefreshView header) {
        if (mHeader != null) {
            removeView(mHeader.getContentView());
        }
        mPullDownListener = listener;
        mHeader = header;
        if (header != null) {
            addView(header.getContentView(), 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setPullUpRefreshListener(OnPullUpRefreshListener listener, BasePullRefreshView footer) {
        if (mFooter != null) {
            removeView(mFooter.getContentView());
        }
        mPullUpListener = listener;
        mFooter = footer;
        if (footer != null) {
            addView(footer.getContentView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setContentView(View view) {
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = view;
        int index = mHeader != null ? 1 : 0;
        addView(view, index, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public View getContentView() {
        return mContentView;
    }

    private BasePullRefreshView pullTarget(float dy) {
        boolean busy = (mHeader != null && mHeader.getState() == PullRefreshState.REFRESHING)
                || (mFooter != null && mFooter.getState() == PullRefreshState.REFRESHING);
        if (busy || mContentView == null || Math.abs(dy) <= mTouchSlop) {
            return null;
        }
        if (dy > 0 && mHeader != null && !mContentView.canScrollVertically(-1)) {
            return mHeader;
        }
        if (dy < 0 && mFooter != null && !mContentView.canScrollVertically(1)) {
            return mFooter;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                mPulling = pullTarget(ev.getY() - mDownY);
                return mPulling != null;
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
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mDownY;
                if (mPulling == null) {
                    mPulling = pullTarget(dy);
                }
                if (mPulling != null) {
                    int height = (int) Math.max(0, (mPulling == mHeader ? dy : -dy) / 2);
                    mPulling.setClipHeight(height);
                    mPulling.setState(height >= mPulling.getTriggerHeight()
                            ? PullRefreshState.RELEASE_TO_REFRESH : PullRefreshState.PULL_TO_REFRESH);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void release() {
        BasePullRefreshView pulled = mPulling;
        mPulling = null;
        if (pulled == null) {
            return;
        }
        if (pulled.getState() == PullRefreshState.RELEASE_TO_REFRESH) {
            pulled.setClipHeight(pulled.getContentHeight());
            pulled.setState(PullRefreshState.REFRESHING);
            if (pulled == mHeader && mPullDownListener != null) {
                mPullDownListener.onPullDownRefresh();
            } else if (pulled == mFooter && mPullUpListener != null) {
                mPullUpListener.onPullUpRefresh();
            }
        } else {
            pulled.setClipHeight(0);
            pulled.setState(PullRefreshState.DONE);
        }
    }

    /** Closes whichever header or footer is refreshing so that later pulls are taken again. */
    public void onRefreshComplete() {
        BasePullRefreshView[] views = {mHeader, mFooter};
        for (BasePullRefreshView view : views) {
            if (view != null && view.getState() == PullRefreshState.REFRESHING) {
                view.setClipHeight(0);
                view.setState(PullRefreshState.DONE);
            }
        }
    }
}
