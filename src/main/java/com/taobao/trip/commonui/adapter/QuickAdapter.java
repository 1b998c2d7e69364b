package com.taobao.trip.commonui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of T: each row is inflated from the layout (or, after setLayoutList,
 * from the layout of the row's getItemViewType) and filled by convert through a BaseAdapterHelper.
 */
public abstract class QuickAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final int layoutResId;
    protected final List<T> data;
    private int[] mLayoutList;

    public QuickAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        // The list is copied, so later changes to the caller's list don't reach the adapter. A
        // null list starts the adapter empty.
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    /** One layout per view type, indexed by getItemViewType. */
    public void setLayoutList(int[] layoutList) {
        mLayoutList = layoutList;
    }

    protected abstract void convert(BaseAdapterHelper helper, T item, int position);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        // Out of range gives null, and convert then gets a null item.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView reads this when the adapter is set, so setLayoutList belongs before setAdapter.
        // getItemViewType must stay below the layout count.
        return mLayoutList != null && mLayoutList.length > 0 ? mLayoutList.length : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layoutId = layoutResId;
        if (mLayoutList != null && mLayoutList.length > 0) {
            // With a layout list, layoutResId is not used for any row.
            layoutId = mLayoutList[getItemViewType(position)];
        }
        BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutId, position);
        convert(helper, getItem(position), position);
        return helper.getView();
    }

    public void set(int index, T item) {
        // Throws IndexOutOfBoundsException for an index outside the list.
        data.set(index, item);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> items) {
        // A null list leaves the adapter empty.
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }
}
