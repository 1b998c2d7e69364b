/*
 * A RecyclerView adapter for the filter panel: one row per filter group, each holding a title and
 * an expanding grid of that group's items. Each bind builds a new FilterItemGridAdapter over the
 * group bean, passing on the tracking ids, so grid state such as expansion and selection lives in
 * the beans rather than in the adapters.
 */
package com.taobao.trip.commonbusiness.commonrate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.view.ExpandGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选组件 panel adapter
 */
public class FilterPanelListAdapter extends RecyclerView.Adapter<FilterPanelListAdapter.FilterPanelViewHolder> {

    private List<PictureRateListReview.FilterBean.FiltersBean> mDataList = new ArrayList<>();
    private Context mContext;

    private String spmB;
    private String pageName;

    public FilterPanelListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public FilterPanelViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with the parent but not attached, so the row gets the RecyclerView's layout
        // params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.commonbiz_rate_filter_list_item, viewGroup, false);
        FilterPanelViewHolder viewHolder = new FilterPanelViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FilterPanelViewHolder viewHolder, int position) {
        PictureRateListReview.FilterBean.FiltersBean data = mDataList.get(position);
        viewHolder.mTvFilterType.setText(data.getName());
        // A new grid adapter is created on every bind; it reads the group's expand flag, so a row
        // collapsed or expanded earlier keeps that state.
        FilterItemGridAdapter filterItemGridAdapter = new FilterItemGridAdapter(mContext, data);
        viewHolder.mGvFilterItems.setAdapter(filterItemGridAdapter);

        // Tracking ids are passed before setData so the cells' exposure and click logs carry them.
        filterItemGridAdapter.setSpmbAndPageName(spmB,pageName);
        filterItemGridAdapter.setData(data.getItems());

    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Stores the given list by reference; a null list gives zero rows.
     */
    public void setData(List<PictureRateListReview.FilterBean.FiltersBean> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public class FilterPanelViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvFilterType;
        private ExpandGridView mGvFilterItems;

        public FilterPanelViewHolder(View itemView) {
            super(itemView);
            mTvFilterType = (TextView) itemView.findViewById(R.id.tv_filter_type);
            mGvFilterItems = (ExpandGridView) itemView.findViewById(R.id.gv_filter_items);
        }
    }

    /**
     * Affects only rows bound after this call; grids already bound keep the values they were
     * given.
     */
    public void setSpmbAndPageName(String spmB,String pageName) {
        this.spmB = spmB;
        this.pageName = pageName;
    }
}
