/*
 * Backs a RecyclerView list of search results; the header and footer slots come from the base
 * class. setDataList replaces the list and appendDataList extends it; both keep the data in the
 * adapter's own ArrayList and then redraw the whole list. Binding fetches each row through
 * getData, hides rows that have no data, and sends taps on a row to the registered
 * ItemClickListener.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.model.SearchResultData;
import com.taobao.trip.commonui.adapter.RecyclerHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerHeaderFooterAdapter<SearchResultAdapter.Holder> {
    private final static String TAG = "SearchResultAdapter";

    static class Holder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView subtitle;

        public Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.destination_poi_map_suggest_search_result_item_icon);
            title = (TextView) view.findViewById(R.id.destination_poi_map_suggest_search_result_item_title);
            subtitle = (TextView) view.findViewById(R.id.destination_poi_map_suggest_search_result_item_subtitle);
        }
    }

    /**
     * Stays null until setDataList or appendDataList first runs; until then getContentItemCount
     * reports zero rows.
     */
    private List<SearchResultData> dataList = null;
    private ItemClickListener listener = null;

    public SearchResultAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    /**
     * 设置列表
     *
     * @param dataList
     */
    public void setDataList(List<SearchResultData> dataList) {
        // A null argument leaves an empty list instead of stale items. A non-null list is copied,
        // so later changes the caller makes to its own list do not reach the adapter.
        if (dataList == null) {
            this.dataList = new ArrayList<SearchResultData>();
        } else {
            this.dataList = new ArrayList<SearchResultData>(dataList);
        }
        notifyDataSetChanged();
    }
    /**
     * 追加列表
     *
     * @param dataList
     */
    public void appendDataList(List<SearchResultData> dataList) {
        // appendDataList also works before any setDataList call, because it creates the list
        // first. A null argument adds nothing but still redraws.
        if (this.dataList == null) {
            this.dataList = new ArrayList<SearchResultData>();
        }
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public SearchResultData getData(int position) {
        // Any negative position, or one at or past getItemCount(), returns null instead of
        // throwing. For example, with getItemCount() at 3, positions -1 and 3 both give null.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public int getContentItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Holder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent with attachToRoot false, so it gets RecyclerView
        // layout params but is not added to the parent here.
        RecyclerView.ViewHolder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.destination_poi_map_suggest_search_result_item, parent, false));
        return (Holder) holder;
    }

    @Override
    public void onBindContentViewHolder(final Holder holder, final int position) {
        final SearchResultData data = getData(position);
        // A position for which getData returns null is bound as a GONE row instead of reading
        // fields from null data.
        if (data != null) {
            // position is the value captured at bind time, and the listener field is read only
            // when the click happens.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, data, position);
                    }
                }
            });
            holder.itemView.setVisibility(View.VISIBLE);
            holder.title.setText(data.title);
            holder.subtitle.setText(data.subTitle);
            holder.icon.setImageResource(data.typeIconRes);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }


    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        public void onItemClick(View view, SearchResultData data, int position);
    }

}
