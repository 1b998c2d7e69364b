package com.taobao.trip.commonbusiness.cityselect.base;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.cityselect.CSConstant;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSBaseAdapter;

/**
 * One kind of row of the city lists (a grid, a line list, the history, the location...). The
 * adapter makes it from CSComponentFactory, inflates its layout, and hands it each row's data.
 */
public abstract class CSBaseComponent<T> {
    protected BaseCSProxy mCSProxy;
    protected CSBaseAdapter mParentAdapter;
    public View itemView;
    /**
     * Shared by the component's inner adapters to inflate their cells.
     */
    protected LayoutInflater mInflater;

    /**
     * Called by the adapter once, when the row's view is made.
     */
    public View create(ViewGroup parent, BaseCSProxy proxy, CSBaseAdapter parentAdapter) {
        mCSProxy = proxy;
        mParentAdapter = parentAdapter;
        // The parent is passed only for its layout params. The RecyclerView attaches the view
        // itself, and attaching here would return the parent instead of the row.
        itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutResId(), parent, false);
        // itemView is set first, so findViewById already works inside onViewCreated.
        onViewCreated(itemView);
        return itemView;
    }

    public abstract int getLayoutResId();

    public abstract void onViewCreated(View rootView);

    public abstract void onBindData(T data, int position);

    public void onViewAttachedToWindow() {
    }

    public void onViewDetachedFromWindow() {
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        // This returns null before create runs. The cast is unchecked, so asking for the wrong
        // view type throws ClassCastException at the caller's assignment.
        return itemView == null ? null : (V) itemView.findViewById(id);
    }

    /**
     * The spm C value of the list that holds the row.
     */
    public String getSpmC() {
        // This is null before create or when the row has no parent adapter.
        return mParentAdapter != null ? mParentAdapter.getSpmC() : null;
    }

    /**
     * Whether the row sits in a narrow multi-column list, which uses fewer columns.
     */
    public boolean isMultiList() {
        return mParentAdapter != null && TextUtils.equals(CSConstant.LIST_RENDER_TYPE.MULTI_LIST, mParentAdapter.getListRenderType());
    }

    public RecyclerView getParentRecycler() {
        return mParentAdapter != null ? mParentAdapter.getRecyclerView() : null;
    }

    /**
     * Shows the text, or hides the view when there is none.
     */
    protected void bindTextData(TextView textView, CharSequence text) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            // GONE rather than INVISIBLE, so an empty text takes no space in the row.
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }
}
