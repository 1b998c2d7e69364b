/*
 * Shows one travel-type tag as a TextView whose text colour and background follow the tag model's
 * selected state, and forwards taps to an OnTravelTypeSelectListener set after creation.
 * getInstance inflates the item, and bindData applies the model and installs a click handler that
 * captures the position. Deciding what a tap means is left to the listener.
 */
package com.taobao.trip.commonbusiness.commonpublisher.viewholder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherPostBean;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnTravelTypeSelectListener;
import com.taobao.trip.commonui.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class TravelTypeViewHolder extends RecyclerView.ViewHolder {

    private TextView mTvTravelType;
    public View mView;
    //{文字颜色, 背景资源}：第0行为选中态，第1行为未选中态
    private int[][] stateRes = {{Color.parseColor("#333333"), R.drawable.commonbiz_publisher_tags_bg_select},
            {Color.parseColor("#666666"), R.drawable.commonbiz_publisher_tags_bg_normal}};

    private TravelTypeViewHolder(View itemView) {
        super(itemView);
        mView = itemView;
        initView(itemView);
    }

    public static TravelTypeViewHolder getInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commonbiz_publisher_travel_type_item, parent, false);
        TravelTypeViewHolder viewholder = new TravelTypeViewHolder(view);
        return viewholder;
    }

    /**
     * 已选择的标签集合
     */
    public List<PublisherPostBean.TagBean> selectedTags = new ArrayList<>();

    /**
     * tagModel must not be null. State 1 picks the first row of stateRes and any other value the
     * second, so state 0 gives #666666 text on the normal background.
     */
    public void bindData(final PublisherDataBean.ComponentsBean.PropertiesBean.TagModel tagModel, final int position) {
        mTvTravelType.setText(tagModel.getText());
        //1 选择   0 unselect
        if (tagModel.getState() == 1) {
            mTvTravelType.setTextColor(stateRes[0][0]);
            mTvTravelType.setBackgroundResource(stateRes[0][1]);
        } else {
            mTvTravelType.setTextColor(stateRes[1][0]);
            mTvTravelType.setBackgroundResource(stateRes[1][1]);
        }
        mTvTravelType.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The listener is read at tap time, so setting it after bindData still takes
                // effect; without one, taps do nothing.
                if (travelTypeSelectListener != null) {
                    travelTypeSelectListener.onTravelTypeSelect(mTvTravelType,position);
                }
            }
        });
    }

    private void initView(View rootView) {
        // The item's root view is cast directly, so the inflated layout's root must be a TextView
        // or this cast throws.
        mTvTravelType = (TextView) mView;
    }

    OnTravelTypeSelectListener travelTypeSelectListener;

    public void setTravelTypeSelectListener(OnTravelTypeSelectListener travelTypeSelectListener) {
        this.travelTypeSelectListener = travelTypeSelectListener;
    }
}
