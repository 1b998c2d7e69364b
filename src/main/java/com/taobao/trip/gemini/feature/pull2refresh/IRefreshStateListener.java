package com.taobao.trip.gemini.feature.pull2refresh;

/**
 * Told by {@link ZenvelixPullToRefreshRecyclerView} which load the user asked for: the first load
 * (INIT), a pull down (PULL_TO_REFRESH) or the next page on scrolling to the end (LOAD_MORE).
 * The listener loads the data and answers with setRefreshComplete(state, isSuccess, hasNextPage).
 */
public interface IRefreshStateListener {

    enum RefreshState {
        INIT,
        PULL_TO_REFRESH,
        LOAD_MORE
    }

    /**
     * Answer each call with setRefreshComplete, passing the same state back.
     */
    void onRefresh(RefreshState refreshState);
}
