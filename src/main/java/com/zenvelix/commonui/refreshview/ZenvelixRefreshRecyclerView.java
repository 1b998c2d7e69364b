package com.zenvelix.commonui.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonui.adapter.RecyclerHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView as the content of a {@link ZenvelixRefreshViewLayout}: it reports reaching its
 * bottom while scrolling down, and puts the refresh views into its RecyclerHeaderFooterAdapter
 * (views given before the adapter is set are added when it is).
 */
public class ZenvelixRefreshRecyclerView extends RecyclerView implements ZenvelixRefreshViewLayout.IRefreshListView {
    private ZenvelixRefreshViewLayout.OnScrollToBottomListener mOnScrollToBottomListener;
    /**
     * Held until a RecyclerHeaderFooterAdapter is set. With any other adapter they stay pending.
     */
    private final List<View> mPendingHeaders = new ArrayList<>();
    private final List<View> mPendingFooters = new ArrayList<>();

    public ZenvelixRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public ZenvelixRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count. The listener is called on every such scroll event
                // while at the bottom, so the receiver must drop repeats.
                if (dy > 0 && isReachTheBottom() && mOnScrollToBottomListener != null) {
                    mOnScrollToBottomListener.onScrollToBottom();
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Pending views are added in the order given, then cleared so a later setAdapter does not
        // add them again.
        if (adapter instanceof RecyclerHeaderFooterAdapter) {
            RecyclerHeaderFooterAdapter<?> headerFooterAdapter = (RecyclerHeaderFooterAdapter<?>) adapter;
            for (View view : mPendingHeaders) {
                headerFooterAdapter.addHeaderView(view);
            }
            for (View view : mPendingFooters) {
                headerFooterAdapter.addFooterView(view);
            }
            mPendingHeaders.clear();
            mPendingFooters.clear();
        }
    }

    @Override
    public boolean isReachTheTop() {
        // Also true when the content does not fill the view.
        return !canScrollVertically(-1);
    }

    @Override
    public boolean isReachTheBottom() {
        // Also true when the content does not fill the view.
        return !canScrollVertically(1);
    }

    @Override
    public void scrollToTop(boolean isSmooth) {
        if (isSmooth) {
            smoothScrollToPosition(0);
        } else {
            scrollToPosition(0);
        }
    }

    @Override
    public void scrollToBottom(boolean isSmooth) {
        Adapter adapter = getAdapter();
        // With no adapter or no items there is no valid last position.
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        if (isSmooth) {
            smoothScrollToPosition(adapter.getItemCount() - 1);
        } else {
            scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void addHeaderRefreshView(View view) {
        if (getAdapter() instanceof RecyclerHeaderFooterAdapter) {
            ((RecyclerHeaderFooterAdapter<?>) getAdapter()).addHeaderView(view);
        } else {
            mPendingHeaders.add(view);
        }
    }

    @Override
    public void addFooterRefreshView(View view) {
        if (getAdapter() instanceof RecyclerHeaderFooterAdapter) {
            ((RecyclerHeaderFooterAdapter<?>) getAdapter()).addFooterView(view);
        } else {
            mPendingFooters.add(view);
        }
    }

    @Override
    public void setOnScrollToBottomListener(ZenvelixRefreshViewLayout.OnScrollToBottomListener onScrollToBottomListener) {
        mOnScrollToBottomListener = onScrollToBottomListener;
    }
}
