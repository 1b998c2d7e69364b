/*
 * Asks for more data when the list stops scrolling with its final adapter item visible, and tracks
 * whether more data exists. The scroll listener, the stored listener and the shared
 * InternalLoadMoreViewModel work together. The callback handed to the listener updates the
 * has-more flag both in this feature and in the view model. It then refreshes the last row so that
 * the row rebinds.
 */
package com.taobao.trip.gemini.feature.loadmore;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.gemini.GeminiRecyclerView;
import com.taobao.trip.gemini.feature.IXCoreFeature;

public class LoadMoreFeature implements IXCoreFeature {

    private boolean mHasMore = true;
    private GeminiRecyclerView.OnLoadMoreListener mOnLoadMoreListener = null;
    private  InternalLoadMoreViewModel mInternalLoadMoreViewModel = null;

    public boolean usingLoadMore = false;

    public LoadMoreFeature() {
        mInternalLoadMoreViewModel = new InternalLoadMoreViewModel();
    }

    public void initFeature(final RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Requires a LinearLayoutManager; with 21 items, going idle with position 20
                    // visible fires a request.
                    int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    if (lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1) {
                        // Once a callback reports false, no further requests are made unless an
                        // earlier callback sets the flag back to true.
                        if (mOnLoadMoreListener != null && mHasMore) {
                            mOnLoadMoreListener.onLoadMore(new GeminiRecyclerView.ILoadMoreCallBack(){
                                @Override
                                public void setHasMoreData(boolean hasMoreData) {
                                    mHasMore = hasMoreData;
                                    mInternalLoadMoreViewModel.hasMoreData = hasMoreData;
                                    // Refreshes the last position so that row rebinds with the new
                                    // flag.
                                    recyclerView.getAdapter().notifyItemChanged(recyclerView.getAdapter().getItemCount() - 1);
                                }
                            });
                        }
                    }
                }
            }

        });
    }

    public void setOnLoadMoreListener(GeminiRecyclerView.OnLoadMoreListener loadMorelistener, GeminiRecyclerView geminiRecyclerView){
        mOnLoadMoreListener = loadMorelistener;
        // usingLoadMore reflects only whether a listener is present, and a null listener adds no
        // scroll listener.
        usingLoadMore = mOnLoadMoreListener != null;
        if(usingLoadMore) {
            initFeature(geminiRecyclerView);
        }
    }

    public void setLoadMoreViewProvider(GeminiRecyclerView.ILoadMoreViewProvider provider){
        mInternalLoadMoreViewModel.loadMoreViewProvider = provider;
    }

    public InternalLoadMoreViewModel getInternalLoadMoreViewModel() {
        return mInternalLoadMoreViewModel;
    }

}
