package com.taobao.trip.commonui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter whose rows come in several types: getView hands each row to
 * getComposeItemView with the row's type from getItemViewType.
 */
public abstract class BaseComposeListAdapter extends BaseAdapter {

    private final Context mActivity;

    public BaseComposeListAdapter(Context context) {
        mActivity = context;
    }

    protected Context getActivity() {
        return mActivity;
    }

    /**
     * convertView, when not null, comes from a row of the same rowType, provided getViewTypeCount
     * covers every type getItemViewType returns.
     */
    protected abstract View getComposeItemView(View convertView, int rowType, int position);

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow rows rather than items when the data shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getComposeItemView(convertView, getItemViewType(position), position);
    }
}
