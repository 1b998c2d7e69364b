package com.taobao.trip.commonui.refreshview;

import android.view.View;

/** Told how far a pull header has come: pulling, far enough to refresh, refreshing. */
public interface OnPullListener {
    void onPulling(View pullView);

    /**
     * Between pulling and refreshing: letting go now starts a refresh.
     */
    void onCanRefreshing(View pullView);

    void onRefreshing(View pullView);
}
