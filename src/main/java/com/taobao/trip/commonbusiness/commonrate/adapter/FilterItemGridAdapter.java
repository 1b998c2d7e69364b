/*
 * A grid adapter for one filter group: one selectable cell per filter item, collapsing to nine
 * cells with a "more" cell until expanded. It shares the expand flag and the items' selected flags
 * with the bean objects it was given, so a new adapter built over the same bean shows the same
 * state. Selection is single-choice inside the group; each tap logs a click event and each bind
 * logs an exposure, both with an id built from spmB and the item's code and type.
 */
package com.taobao.trip.commonbusiness.commonrate.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUserTrackUtil;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.multimedia.oss.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选组件 each
 */
public class FilterItemGridAdapter extends BaseAdapter {


    /**
     * Cell limit when collapsed; the last of these cells becomes the "more" button.
     */
    private static final int MAX_SHOW_ITEM_NUM = 9;

    /**
     * Holds the list passed to setData by reference, so selected flags set here write through to
     * the beans.
     */
    private List<PictureRateListReview.FilterBean.FiltersBean.ItemsBean> mDataList = new ArrayList<>();
    private Context mContext;
    /**
     * The group bean; its expand flag is read at construction and set when the user expands, so
     * the state survives rebinding.
     */
    private PictureRateListReview.FilterBean.FiltersBean mData;
    private boolean showAll ;

    private String spmB;
    private String pageName;

    public FilterItemGridAdapter(Context context, PictureRateListReview.FilterBean.FiltersBean filtersBean) {
        mContext = context;
        mData = filtersBean;

        // The bean must be non-null; it is dereferenced here at once.
        showAll = filtersBean.isExpand();
    }


    @Override
    public int getCount() {
        // With 12 items and showAll false this returns 9; with 12 items expanded, or with 9 or
        // fewer items, it returns the real size.
        if(CollectionUtils.isNotEmpty(mDataList)){
            if(mDataList.size() > MAX_SHOW_ITEM_NUM){
                if(!showAll){
                    return MAX_SHOW_ITEM_NUM;
                }
            }
        }

        return CollectionUtils.isEmpty(mDataList) ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return CollectionUtils.isEmpty(mDataList) ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // the last visible cell becomes a "more" button while the list is collapsed
        if(!showAll && position == MAX_SHOW_ITEM_NUM-1 && mDataList.size() > MAX_SHOW_ITEM_NUM){
            // So when collapsed, positions 0 to 7 show real items and position 8 shows "more";
            // items from index 8 on appear only after expanding.
            MoreItemViewHolder holder = new MoreItemViewHolder();
            // The "more" cell is inflated fresh each time and gets no tag, which is why the item
            // branch checks the tag type before reusing a view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.commonbiz_rate_filter_more_item, null);
            holder.mLlMoreView = (LinearLayout) convertView.findViewById(R.id.ll_more_container);
            holder.mLlMoreView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Expanding updates both the local flag and the bean, then refreshes so
                    // getCount returns the full size.
                    showAll = true;
                    if(mData != null){
                        mData.setExpand(true);
                    }
                    notifyDataSetChanged();

                }
            });

            return convertView;
        }

        final PictureRateListReview.FilterBean.FiltersBean.ItemsBean bean = mDataList.get(position);
        final FilterItemViewHolder viewHolder;
        // A recycled view is reused only if it carries an item holder tag; a recycled "more" cell
        // fails this check and a new item view is inflated.
        if (convertView != null && convertView.getTag() instanceof FilterItemViewHolder) {
            viewHolder = (FilterItemViewHolder) convertView.getTag();
        } else {
            viewHolder = new FilterItemViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.commonbiz_rate_filter_single_item, null);
            viewHolder.mTvItemName = (TextView) convertView.findViewById(R.id.tv_item_name);
            viewHolder.mFivSelectedIcon = (ZenvelixImageView) convertView.findViewById(R.id.fiv_selected_icon);
            convertView.setTag(viewHolder);
        }

        viewHolder.mTvItemName.setText(bean.getName());
        setSelectedState(viewHolder, bean.isSelected());

        // Single-select within the group: all other items are cleared, then this item is toggled.
        // Tapping a selected item deselects it, leaving nothing selected.
        viewHolder.mTvItemName.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                resetSelectedState(mDataList, position);
                bean.setSelected(!bean.isSelected());
                // The holder is updated directly so the tapped cell changes at once, in addition
                // to the refresh from resetSelectedState.
                setSelectedState(viewHolder, bean.isSelected());

                Map<String, String> params = new HashMap<>(1);
                params.put("selected", String.valueOf(bean.isSelected()));
                // The id has the form 181.<spmB>.rate_filter.filter_item_<code>_<type>; if spmB
                // was never set, the string "null" appears in it.
                RateUserTrackUtil.uploadClick(v,"filter_item", "181." +
                    spmB + ".rate_filter" + "." + "filter_item_" + bean.getCode() + "_" + bean.getType(),params);
            }
        });
        // Exposure is logged on every bind, so scrolling or refreshing logs the same item again.
        RateUserTrackUtil.exposureLoggingManual("181." +
                spmB + ".rate_filter" + "." + "filter_item_" + bean.getCode() + "_" + bean.getType() ,"filter_item",pageName);
        return convertView;
    }

    /**
     * Clears every item in the list except the excluded index, including items hidden while
     * collapsed, then refreshes.
     */
    private void resetSelectedState(List<PictureRateListReview.FilterBean.FiltersBean.ItemsBean> list, int exclude) {
        for (int index = 0; index < list.size(); index++) {
            PictureRateListReview.FilterBean.FiltersBean.ItemsBean filterBean = list.get(index);
            if (exclude != index) {
                filterBean.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    private void setSelectedState(FilterItemViewHolder viewHolder, boolean isSelected) {
        // Selected cells show the icon, bold text and a yellow background; unselected ones hide
        // the icon with INVISIBLE so the cell keeps its size.
        if (isSelected) {
            viewHolder.mFivSelectedIcon.setVisibility(View.VISIBLE);
            viewHolder.mTvItemName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            viewHolder.mTvItemName.setBackgroundDrawable(AppUtils.getResources().getDrawable(R.drawable.commonbiz_little_round_corner_yellow));
        } else {
            viewHolder.mFivSelectedIcon.setVisibility(View.INVISIBLE);
            viewHolder.mTvItemName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            viewHolder.mTvItemName.setBackgroundDrawable(AppUtils.getResources().getDrawable(R.drawable.commonbiz_little_round_corner_grey));
        }
    }

    /**
     * Stores the given list itself, not a copy, and refreshes.
     */
    public void setData(List<PictureRateListReview.FilterBean.FiltersBean.ItemsBean> list) {
        mDataList = list;
        notifyDataSetChanged();
    }


    /**
     * Must be called before the cells are bound, or the logged ids and page name are null.
     */
    public void setSpmbAndPageName(String spmB,String pageName) {
        this.spmB = spmB;
        this.pageName = pageName;
    }


    class FilterItemViewHolder {
        TextView mTvItemName;
        ZenvelixImageView mFivSelectedIcon;
    }

    class MoreItemViewHolder {
        LinearLayout mLlMoreView;
    }

}
