package com.taobao.trip.commonui.tms;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;

/**
 * The banners of a carousel for a ViewFlow. With more than one banner the list repeats without
 * end, so position p shows banner p % count.
 */
public class BannerAdapter extends BaseAdapter {
    private final TmsWidget mParent;
    private final JSONArray mList;

    public BannerAdapter(TmsWidget parent, JSONArray list) {
        mParent = parent;
        mList = list;
    }

    @Override
    public int getCount() {
        int n = mList == null ? 0 : mList.length();
        // Zero or one banner is not repeated. For example, with 3 banners position 7 shows banner
        // 1.
        return n > 1 ? Integer.MAX_VALUE : n;
    }

    @Override
    public Object getItem(int position) {
        // Only asked for when the count is above 0, so the list is not empty here.
        return mList.optJSONObject(position % mList.length());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mParent.getBannerView(mList.optJSONObject(position % mList.length()));
        if (view == null) {
            // A banner that can't be drawn leaves an empty page, so the carousel keeps its order.
            view = new View(parent.getContext());
        }
        // Each page fills the flow.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
