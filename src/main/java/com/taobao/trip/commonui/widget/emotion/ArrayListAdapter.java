package com.taobao.trip.commonui.widget.emotion;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over an ArrayList; subclasses make the views from mList.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected ArrayList<T> mList;

    public ArrayListAdapter(Context context) {
        mContext = context;
    }

    public void setList(ArrayList<T> list) {
        // The list itself is kept; after changing it, call setList or notifyDataSetChanged again.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // position must lie within getCount(); a null list gives null.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so they change when items move.
        return position;
    }
}
