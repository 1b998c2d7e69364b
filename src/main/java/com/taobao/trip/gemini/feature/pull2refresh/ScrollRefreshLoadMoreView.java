/*
 * Footer view for the load-more end of a scroll-refresh list. getScrollRefreshView builds the
 * views once and keeps the progress bar and tips label in fields. onStateChanged needs those
 * fields to be set first, then switches their visibility and text for each state. The
 * showNoMoreText flag, given at construction or later through setShowNoMoreText, decides whether
 * the NOMORE state shows a message or hides the whole footer.
 */
package com.taobao.trip.gemini.feature.pull2refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.commonui.refreshview.ZenvelixRefreshViewLayout;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.widget.BaseLoadingView;

public class ScrollRefreshLoadMoreView extends ZenvelixRefreshViewLayout.BaseScrollRefreshView {
    private static final String LOADING = "正在加载";
    private static final String FAILED = "加载失败";
    private BaseLoadingView mProgressBar;
    private TextView mScrollRefreshTips;
    /**
     * Checked after every state change; when false the whole footer view is hidden in the NOMORE
     * state.
     */
    private boolean mShowNoMoreText = false; // 加载完数据后，是否显示没有更多数据footer

    public ScrollRefreshLoadMoreView(Context context, boolean showNoMoreText) {
        super(context);
        mShowNoMoreText = showNoMoreText;
    }

    @Override
    protected View getScrollRefreshView() {
        // Inflated with no parent, so the root's layout params are not applied here. The arrow and
        // tips start hidden, which leaves only the small loading indicator until a state arrives.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.trip_common_refresh_pull_foot, null);
        ImageView refresh_view = (ImageView) layout.findViewById(R.id.foot_arrow);
        refresh_view.setVisibility(View.GONE);
        mProgressBar = (BaseLoadingView) layout.findViewById(R.id.foot_progressBar);
        mProgressBar.setLoadingMode(BaseLoadingView.LoadingMode.SMALL);
        mScrollRefreshTips = (TextView) layout.findViewById(R.id.foot_tips);
        mScrollRefreshTips.setVisibility(View.GONE);
        return layout;
    }

    @Override
    protected void onStateChanged(ZenvelixRefreshViewLayout.ScrollRefreshState oldStatus, ZenvelixRefreshViewLayout.ScrollRefreshState newStatus) {

        // Reset to visible on every change, so a footer hidden by an earlier NOMORE state shows
        // again, for example when the next state is REFRESHING.
        getContentView().setVisibility(View.VISIBLE);

        switch (newStatus) {
            case REFRESHING:
                mProgressBar.setVisibility(View.VISIBLE);
                mScrollRefreshTips.setVisibility(View.VISIBLE);
                mScrollRefreshTips.setText(LOADING);
                break;
            case NOMORE:
                mProgressBar.setVisibility(View.GONE);
                getContentView().setPadding(0, 0, 0, 0);
                mScrollRefreshTips.setVisibility(View.VISIBLE);
                mScrollRefreshTips.setText("亲，没有更多了");
                break;
            case FAIL:
                mProgressBar.setVisibility(View.GONE);
                mScrollRefreshTips.setVisibility(View.VISIBLE);
                mScrollRefreshTips.setText(FAILED);
                break;
            case DONE:
                mProgressBar.setVisibility(View.GONE);
                mScrollRefreshTips.setVisibility(View.GONE);
                // The text goes back to LOADING while the label is hidden. Besides NOMORE, DONE is
                // the only state here that clears the footer padding.
                mScrollRefreshTips.setText(LOADING);
                getContentView().setPadding(0, 0, 0, 0);
                break;
            // Any other state leaves the views as the previous state set them.
            default:
                break;
        }
        // This runs after the switch and overrides only the NOMORE branch.
        if (!mShowNoMoreText && newStatus == ZenvelixRefreshViewLayout.ScrollRefreshState.NOMORE) {
            getContentView().setVisibility(View.GONE);
        }
    }

    /**
     * Stores the flag only; the footer's visibility changes at the next onStateChanged call, not
     * here.
     */
    public void setShowNoMoreText(boolean showNoMoreText) {
        mShowNoMoreText = showNoMoreText;
    }
}
