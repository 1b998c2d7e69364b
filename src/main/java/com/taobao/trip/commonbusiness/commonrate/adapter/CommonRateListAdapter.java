/*
 * The RecyclerView adapter for the common rating list, holding a mixed list of widget models and
 * picking a view holder type from each model's modelId. Data arrives through setData (replace) or
 * addData (append), both followed by a full refresh. The cell callback and the owning fragment are
 * handed to the holders when they are created, and getFilterData lets callers find the
 * filter-and-rank model inside the list.
 */
package com.taobao.trip.commonbusiness.commonrate.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.FilterAndRankWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateConfigModel;
import com.taobao.trip.commonbusiness.commonrate.ui.BaseCommonRateFragment;
import com.taobao.trip.commonbusiness.commonrate.viewholder.BaseCommonRateViewHolder;
import com.taobao.trip.commonbusiness.commonrate.viewholder.FilterAndRankViewHolder;
import com.taobao.trip.commonbusiness.commonrate.viewholder.FoldedRateEntranceViewHolder;
import com.taobao.trip.commonbusiness.commonrate.viewholder.ICellViewMessageCallback;
import com.taobao.trip.commonbusiness.commonrate.viewholder.RateCellViewHolder;
import com.taobao.trip.commonbusiness.commonrate.viewholder.RateScoreViewHolder;
import com.taobao.trip.commonbusiness.commonrate.viewholder.RateTipsViewHolder;
import com.taobao.trip.commonbusiness.commonrate.viewholder.TagTabViewHolder;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用评价列表Adapter
 */
public class CommonRateListAdapter extends RecyclerView.Adapter<BaseCommonRateViewHolder> {

    private List<BaseRateWidgetModel> mDataList = new ArrayList<>();
    private Context mContext;
    private RateConfigModel mRateConfigModel;
    private ICellViewMessageCallback mCallback;
    private BaseCommonRateFragment mFragment;
    /**
     * Reused across onCreateViewHolder calls; each known view type overwrites it before it is
     * returned.
     */
    private BaseCommonRateViewHolder viewHolder;
    public CommonRateListAdapter(Context context, RateConfigModel config, BaseCommonRateFragment rateFragment) {
        mContext = context;
        mRateConfigModel = config;
        mFragment = rateFragment;
    }

    @Override
    public BaseCommonRateViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The context is replaced by the parent's, so holders inflate with the RecyclerView's
        // context rather than the one given to the constructor.
        mContext = viewGroup.getContext();
        // view type is the model id of the item
        switch (viewType) {
            case 1:
                viewHolder = RateScoreViewHolder.getInstance(viewGroup,mContext);
                break;
            case 2:
                // Only the filter-and-rank holder receives the fragment.
                viewHolder = FilterAndRankViewHolder.getInstance(viewGroup,mContext,mFragment);
                break;
            case 3:
                viewHolder = TagTabViewHolder.getInstance(viewGroup,mContext);
                break;
            case 4:
                viewHolder = RateCellViewHolder.getInstance(viewGroup,mContext);
                break;
            case 5:
                viewHolder = FoldedRateEntranceViewHolder.getInstance(viewGroup,mContext);
                break;
            case 6:
                viewHolder = RateTipsViewHolder.getInstance(viewGroup,mContext);
                break;
            default:
                break;
        }
        // The callback is attached only at creation, so setCellMsgCallback must be called before
        // holders are created to reach them.
        if (viewHolder != null) {
            viewHolder.setCallback(mCallback);
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(BaseCommonRateViewHolder baseCommonRateViewHolder, int position) {
        // Each holder gets both its position and the model at that position.
        baseCommonRateViewHolder.bindData(position, mDataList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        if (mDataList == null) return -1;
        // The view type is the model's modelId, so models must carry 1 to 6 to match the switch;
        // for example modelId 4 creates a RateCellViewHolder.
        return mDataList.get(position).modelId;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isNotEmpty(mDataList)? mDataList.size() : 0;
    }

    /**
     * The existing list is cleared and refilled in place; passing null makes ArrayList.addAll
     * throw a NullPointerException after the clear.
     */
    public void setData(List<BaseRateWidgetModel> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Appends to the end but still refreshes every item rather than only the inserted range.
     */
    public void addData(List<BaseRateWidgetModel> dataList) {
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * 查找 维度&排序 数据
     */
    public FilterAndRankWidgetModel getFilterData() {
        if (mDataList == null) return null;

        // Returns the first filter-and-rank model in list order; later ones are ignored, and null
        // means none is present.
        for (BaseRateWidgetModel rateWidgetModel: mDataList) {
            if (rateWidgetModel instanceof FilterAndRankWidgetModel) {
                return (FilterAndRankWidgetModel) rateWidgetModel;
            }
        }

        return null;
    }

    public void setCellMsgCallback(ICellViewMessageCallback callback) {
        this.mCallback = callback;
    }
}
