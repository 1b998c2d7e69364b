package com.taobao.trip.gemini.feature.loadmore;

import com.taobao.trip.gemini.GeminiAbstractItemUIComponent;
import com.taobao.trip.gemini.GeminiRecyclerView;
import com.taobao.trip.gemini.IGeminiViewModel;

/**
 * The load-more footer cell: whether more data may come, and who draws the footer.
 */
public class InternalLoadMoreViewModel implements IGeminiViewModel {
    /**
     * True by default, so a new footer assumes more data until told otherwise.
     */
    public boolean hasMoreData = true;
    public GeminiRecyclerView.ILoadMoreViewProvider loadMoreViewProvider;

    @Override
    public Class<? extends GeminiAbstractItemUIComponent> getAssociateComponent() {
        // This footer is always drawn by InternalLoadMoreItemComponent.
        return InternalLoadMoreItemComponent.class;
    }
}
