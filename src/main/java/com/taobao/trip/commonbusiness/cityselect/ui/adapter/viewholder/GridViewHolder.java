package com.taobao.trip.commonbusiness.cityselect.ui.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;

/**
 * One cell of the city grids: a city (title, subtitle, left and right tags, multi-select mark) or
 * the "more" cell.
 */
public class GridViewHolder extends RecyclerView.ViewHolder {
    public View mItemView;
    public View mNormalLayout;
    public View mMoreLayout;
    public TextView mTitleView;
    public TextView mSubTitleView;
    public TextView mLeftTagView;
    public TextView mRightTagView;
    public View mMultipleCitySelectView;

    /**
     * Each view is looked up once, here, rather than on every bind. An id missing from the
     * inflated layout leaves its field null. Both the normal and the more layout are looked up,
     * whichever one a cell shows.
     */
    public GridViewHolder(View itemView) {
        super(itemView);
        mItemView = itemView.findViewById(R.id.commbiz_cs_grid_item_content);
        mNormalLayout = itemView.findViewById(R.id.commbiz_cs_grid_item_normal_layout);
        mMoreLayout = itemView.findViewById(R.id.commbiz_cs_grid_item_more_layout);
        mTitleView = itemView.findViewById(R.id.commbiz_cs_grid_item_title);
        mSubTitleView = itemView.findViewById(R.id.commbiz_cs_grid_item_subtitle);
        mLeftTagView = itemView.findViewById(R.id.commbiz_cs_grid_item_left_tag);
        mRightTagView = itemView.findViewById(R.id.commbiz_cs_grid_item_right_tag);
        mMultipleCitySelectView = itemView.findViewById(R.id.commbiz_cs_grid_item_multiple_select);
    }
}
