/*
 * Wraps an inflated pull-to-refresh footer layout and turns it into a list footer for loading more
 * items. The constructor hides the arrow and the tips text, sets the progress bar to small mode,
 * removes padding and makes the background transparent. Callers place getContentView in a list, as
 * NestedRecyclerView does, and then switch its state through the three methods: loading with
 * spinner and text, finished with end text, or failed with the caller's message.
 */
package com.taobao.trip.commonbusiness.guesslike.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.widget.BaseLoadingView;

public class GuessLikeLoadView {


    private View mContentView;
    private BaseLoadingView mProgressBar;
    private TextView mScrollRefreshTips;

    public GuessLikeLoadView(Context context) {
        // Inflated without a parent, so the view gets its layout params only when a list adds it.
        mContentView = LayoutInflater.from(context).inflate(R.layout.trip_common_refresh_pull_foot, null);
        // A color value of 0 is fully transparent.
        mContentView.setBackgroundColor(0);
        ((ImageView) mContentView.findViewById(R.id.foot_arrow)).setVisibility(View.GONE);
        mProgressBar = (BaseLoadingView) mContentView.findViewById(R.id.foot_progressBar);
        mProgressBar.setLoadingMode(BaseLoadingView.LoadingMode.SMALL);
        mScrollRefreshTips = (TextView) mContentView.findViewById(R.id.foot_tips);
        mScrollRefreshTips.setVisibility(View.GONE);
        mContentView.setPadding(0, 0, 0, 0);
    }

    public View getContentView() {
        return mContentView;
    }

    public void onRefreshing() {
        mProgressBar.setVisibility(View.VISIBLE);
        mScrollRefreshTips.setVisibility(View.VISIBLE);
        mScrollRefreshTips.setText("正在加载");
        // Removes any click listener on the footer, so tapping it while loading does nothing.
        mContentView.setOnClickListener(null);
    }

    public void onRefreshComplete() {
        mProgressBar.setVisibility(View.GONE);
        mScrollRefreshTips.setVisibility(View.VISIBLE);
        mScrollRefreshTips.setText("亲，没有更多了");
        mContentView.setOnClickListener(null);
    }


    /**
     * Unlike the other two states, this one leaves any click listener already set on the content
     * view in place.
     */
    public void onRefreshFiled(final String message) {
        mProgressBar.setVisibility(View.GONE);
        mScrollRefreshTips.setVisibility(View.VISIBLE);
        mScrollRefreshTips.setText(message);
    }

}
