/*
 * Binds the list's load-more row by swapping in whatever view the model's provider builds for the
 * current has-more state.
 */
package com.taobao.trip.gemini.feature.loadmore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.taobao.btrip.R;
import com.taobao.trip.gemini.GeminiAbstractItemUIComponent;
import com.taobao.trip.gemini.GeminiRecyclerAdapter;
import com.taobao.trip.gemini.IGeminiViewModel;

public class InternalLoadMoreItemComponent extends GeminiAbstractItemUIComponent {
    @Override
    public int getLayoutResId() {
        return R.layout.xore_load_more_item_component;
    }

    @Override
    public void bindView(Context context, GeminiRecyclerAdapter adapter, IGeminiViewModel viewModel, int dataIndex) {
        InternalLoadMoreViewModel vm = (InternalLoadMoreViewModel) viewModel;
        // With no provider set, the row is emptied and shows nothing.
        if (vm.loadMoreViewProvider != null) {
            // The cast assumes the root of the inflated layout is a RelativeLayout.
            RelativeLayout root = (RelativeLayout) itemView;
            // Recycled rows keep their old children, so the root is cleared before each new view
            // is added.
            root.removeAllViews();
            View mView = vm.loadMoreViewProvider.getLoadMoreView(context, root, vm.hasMoreData);
            root.addView(mView);
        } else {
            ((ViewGroup) itemView).removeAllViews();
        }
    }
}
