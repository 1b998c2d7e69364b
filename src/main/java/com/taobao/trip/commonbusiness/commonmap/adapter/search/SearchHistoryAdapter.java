/*
 * Shows search-history entries as tags, each labelled with the entry's name. getView reuses a row
 * view when one is passed in and otherwise inflates one. Each tap goes to the single registered
 * ItemClickListener, along with the entry and its position. Taps made while no listener is set are
 * ignored.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.model.SearchHistoryData;
import com.taobao.trip.commonui.OnSingleClickListener;

public class SearchHistoryAdapter extends BaseTagAdapter<SearchHistoryData> {

    private ItemClickListener listener;

    class ViewHolder {
        TextView mTvInfo;

        ViewHolder(View convertView) {
            mTvInfo = (TextView) convertView.findViewById(R.id.destination_poi_map_search_tag_item_name);
        }
    }

    public SearchHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(View view, final int position, View parent) {
        ViewHolder holder = null;
        // A null view means there is no row to reuse, so one is inflated and its ViewHolder is
        // cached in the view tag; a later call with this view then skips findViewById.
        if (view == null) {
            view = mInflater.inflate(R.layout.destination_poi_map_suggest_tag_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The row is made visible on every bind, whatever state a reused view carried.
        view.setVisibility(View.VISIBLE);
        final SearchHistoryData data = getItem(position);
        holder.mTvInfo.setText(data.name);
        // The listener field is read when the tap happens, not at bind time, so a listener set
        // after binding still gets taps.
        view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (SearchHistoryAdapter.this.listener != null) {
                    SearchHistoryAdapter.this.listener.onItemClick(v, data, position);
                }
            }
        });


        return view;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        public void onItemClick(View view, SearchHistoryData data, int position);
    }

}
