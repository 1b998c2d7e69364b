package com.taobao.trip.commonui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter whose subclasses give only the content rows; header views come before
 * them and footer views after. Positions handed to the content methods are content positions.
 */
public abstract class RecyclerHeaderFooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Headers take types from MIN_VALUE upward and footers from MIN_VALUE / 2 (-1073741824)
     * upward. Content types must fall outside both ranges; any non-negative type does.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();
    protected final RecyclerView mRecyclerView;

    public RecyclerHeaderFooterAdapter(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public abstract int getContentItemCount();

    public abstract VH onCreateContentViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindContentViewHolder(VH holder, int position);

    public int getContentItemViewType(int position) {
        return 0;
    }

    public void addHeaderView(View view) {
        // A view already added is ignored, so each header shows once.
        if (view != null && !mHeaders.contains(view)) {
            mHeaders.add(view);
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        if (view != null && !mFooters.contains(view)) {
            mFooters.add(view);
            notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return mHeaders.size();
    }

    public int getFooterCount() {
        return mFooters.size();
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + getContentItemCount() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            // Each header has its own type, so RecyclerView never hands one header's holder to
            // another header.
            return TYPE_HEADER_BASE + position;
        }
        int contentPosition = position - mHeaders.size();
        if (contentPosition < getContentItemCount()) {
            return getContentItemViewType(contentPosition);
        }
        // With 2 headers and 5 content rows, position 7 gives contentPosition 5, which is footer
        // 0.
        return TYPE_FOOTER_BASE + contentPosition - getContentItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaders.size()) {
            // A View has one parent at a time. A header still held by a former parent must be
            // removed first, or adding it throws IllegalStateException.
            return new FixedViewHolder(detach(mHeaders.get(viewType - TYPE_HEADER_BASE)));
        }
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + mFooters.size()) {
            return new FixedViewHolder(detach(mFooters.get(viewType - TYPE_FOOTER_BASE)));
        }
        return onCreateContentViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FixedViewHolder) {
            // Header and footer views are shown as they are and need no binding.
            return;
        }
        // Content positions start at 0 after the headers.
        onBindContentViewHolder((VH) holder, position - mHeaders.size());
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
