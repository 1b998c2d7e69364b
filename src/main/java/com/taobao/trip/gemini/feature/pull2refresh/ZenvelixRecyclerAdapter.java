/*
 * Extends GeminiRecyclerAdapter so its view-model content sits between a list of header views and
 * a list of footer views. Positions map as headers first, then content, then footers, and content
 * positions are shifted by the header count before delegating to the superclass. Each header or
 * footer gets a fresh LinearLayout holder, and the stored view is moved into it on bind. Under
 * grid or staggered-grid layouts, headers and footers span the full width. Both lists are created
 * on first add and ignore duplicates.
 */
package com.taobao.trip.gemini.feature.pull2refresh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.taobao.trip.gemini.GeminiRecyclerAdapter;
import com.taobao.trip.gemini.IGeminiViewModel;

import java.util.ArrayList;
import java.util.List;

public class ZenvelixRecyclerAdapter extends GeminiRecyclerAdapter {

    /**
     * Negative sentinel view types; content types from the superclass must not equal either, or
     * content would be bound as a header or footer.
     */
    public static final int ITEM_TYPE_HEADER = -36865;
    public static final int ITEM_TYPE_FOOTER = -36866;

    private List<View> mHeaderViewList;
    private List<View> mFooterViewList;

    public ZenvelixRecyclerAdapter(RecyclerView recyclerView) {
        super(recyclerView.getContext());

        if (recyclerView == null) {
            throw new RuntimeException("RecyclerView不能为空");
        }
        if (recyclerView.getLayoutManager() == null) {
            throw new RuntimeException("需要先设置LayoutManager");
        }

        // Installed only if a GridLayoutManager is already set when the adapter is built. Headers
        // and footers take all spans and content cells take one, so with 3 spans a header fills a
        // row.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager)recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == ITEM_TYPE_HEADER
                        || getItemViewType(position) == ITEM_TYPE_FOOTER) ? manager.getSpanCount() : 1;
                }
            });
        }
    }

    public void addHeaderView(View headerView) {
        addHeaderView(-1, headerView);
    }

    public void addFooterView(View footerView) {
        addFooterView(-1, footerView);
    }

    /**
     * An index outside [0, size) appends, so -1 always appends. For example, with 2 headers, index
     * 5 appends as third. A view already in the list (by equals) is ignored, and each add triggers
     * a full notify.
     */
    public void addHeaderView(int index, View headerView) {
        if (headerView == null) {
            return;
        }
        if (mHeaderViewList == null) {
            mHeaderViewList = new ArrayList<>();
        }
        if (mHeaderViewList.contains(headerView)) {
            return;
        }
        if (index > -1 && index < mHeaderViewList.size()) {
            mHeaderViewList.add(index, headerView);
        } else {
            mHeaderViewList.add(headerView);
        }
        notifyDataSetChanged();
    }

    public void addFooterView(int index, View footerView) {
        if (footerView == null) {
            return;
        }
        if (mFooterViewList == null) {
            mFooterViewList = new ArrayList<>();
        }
        if (mFooterViewList.contains(footerView)) {
            return;
        }
        if (index > -1 && index < mFooterViewList.size()) {
            mFooterViewList.add(index, footerView);
        } else {
            mFooterViewList.add(footerView);
        }
        notifyDataSetChanged();
    }


    public int getHeaderViewCount() {
        return mHeaderViewList == null ? 0 : mHeaderViewList.size();
    }

    public int getFooterViewCount() {
        return mFooterViewList == null ? 0 : mFooterViewList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One holder class serves both headers and footers, because the actual view is only
        // attached in onBindViewHolder.
        if (viewType == ITEM_TYPE_HEADER || viewType == ITEM_TYPE_FOOTER) {
            final HeaderFooterViewHolder vh = new HeaderFooterViewHolder(new LinearLayout(parent.getContext()));
            // The parent is the RecyclerView; in a staggered grid the full
            // span lets headers and footers cover every column.
            if (((RecyclerView)parent).getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setFullSpan(true);
                vh.itemView.setLayoutParams(lp);
            } else {
                final RecyclerView.LayoutParams lp
                    = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                vh.itemView.setLayoutParams(lp);
            }
            return vh;
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_TYPE_HEADER) {
            HeaderFooterViewHolder vh = (HeaderFooterViewHolder)holder;
            // Headers come first, so the adapter position equals the index into mHeaderViewList.
            final int headerPosition = position;
            View headerView = mHeaderViewList.get(headerPosition);
            // A View can have only one parent, so it is detached from any earlier holder container
            // before addView, which would otherwise throw IllegalStateException.
            if (headerView.getParent() != null) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            // A recycled holder may still contain another header or footer, so it is emptied
            // before the current one is added.
            vh.mContentViewContainer.removeAllViews();
            vh.mContentViewContainer.addView(headerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (getItemViewType(position) == ITEM_TYPE_FOOTER) {
            HeaderFooterViewHolder vh = (HeaderFooterViewHolder)holder;
            // Footers follow the headers and content. For example, with 2 headers and 5 cells,
            // position 7 maps to 7 - 2 - 5 = 0, the first footer.
            final int footerPosition = position - getHeaderViewCount() - super.getItemCount();
            View footerView = mFooterViewList.get(footerPosition);
            if (footerView.getParent() != null) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            vh.mContentViewContainer.removeAllViews();
            vh.mContentViewContainer.addView(footerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // Content is bound in the superclass's own coordinates; with 2 headers, position 3
            // binds data item 1.
            super.onBindViewHolder(holder, position - getHeaderViewCount());
        }
    }

    @Override
    public final int getItemCount() {
        // Headers and footers are counted alongside content; the method is final so the position
        // mapping cannot be altered by subclasses.
        return super.getItemCount() + getHeaderViewCount() + getFooterViewCount();
    }

    @Override
    public final int getItemViewType(int position) {
        // With 2 headers and 5 cells, positions 0 to 1 are headers, 2 to 6 are content, and 7 and
        // later are footers.
        if (position < getHeaderViewCount()) {
            return ITEM_TYPE_HEADER;
        } else if (position >= getHeaderViewCount() + super.getItemCount()) {
            return ITEM_TYPE_FOOTER;
        } else {
            return getContentItemViewType(position - getHeaderViewCount());
        }
    }

    /**
     * Hook for content view types, in content coordinates without the header offset; by default it
     * defers to the superclass.
     */
    public int getContentItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void setDataSet(List<IGeminiViewModel> dataSet) {
        super.setDataSet(dataSet);
    }

    public List<View> getHeadViewList() {
        return mHeaderViewList;
    }

    public List<View> getFooterViewList() {
        return mFooterViewList;
    }

    /**
     * Wraps a LinearLayout item view that serves as the container the header or footer view is
     * moved into on bind.
     */
    private class HeaderFooterViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mContentViewContainer;

        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
            mContentViewContainer = (LinearLayout)itemView;
        }
    }
}
