/*
 * Shows travel types as a single-choice list: clicking an unselected tag selects it, resets the
 * state of every other tag and redraws, while clicking the selected tag unselects it and leaves
 * nothing chosen. selectedTags mirrors the choice and holds at most one tag. Each click also
 * reports a tracking event with the business params given at construction, and state 1 means
 * selected.
 */
package com.taobao.trip.commonbusiness.commonpublisher.adapter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean.ComponentsBean.PropertiesBean.TagModel;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnTravelTypeSelectListener;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.viewholder.TravelTypeViewHolder;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TravelTypeViewAdapter extends RecyclerView.Adapter<TravelTypeViewHolder> {

    private List<TagModel> mDataList;
    private Map<String, String> mSpmBizParam;
    /**
     * Row 0 holds the selected text color and background, row 1 the unselected ones.
     */
    private int[][] stateRes = {{Color.parseColor("#333333"), R.drawable.commonbiz_publisher_tags_bg_select}, {Color.parseColor("#666666"), R.drawable.commonbiz_publisher_tags_bg_normal}};
    /**
     * Holds at most one tag: cleared on unselect, replaced on select.
     */
    public List<TagModel> selectedTags = new ArrayList<TagModel>();

    public TravelTypeViewAdapter(Map<String, String> spmBizParam) {
        mDataList = new ArrayList<TagModel>();
        mSpmBizParam = spmBizParam;
    }

    @Override
    public TravelTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TravelTypeViewHolder.getInstance(parent);
    }

    @Override
    public void onBindViewHolder(TravelTypeViewHolder holder, int position) {
        final TagModel data = mDataList.get(position);
        // A fresh listener per bind captures this row's TagModel; the click restyles the clicked
        // TextView itself, and only the select path triggers a full redraw.
        holder.setTravelTypeSelectListener(new OnTravelTypeSelectListener() {
            @Override
            public void onTravelTypeSelect(TextView textView, int position) {
                UniApi.getUserTracker().uploadClickProps(textView, "travel_type", mSpmBizParam, ZenvelixPublisherActivity.sSpmAB + ".travel_type.d0");
                if (data.getState() == 1) {
                    textView.setTextColor(stateRes[1][0]);
                    textView.setBackgroundResource(stateRes[1][1]);
                    data.setState(0);
                    try {
                        selectedTags.clear();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    textView.setTextColor(stateRes[0][0]);
                    textView.setBackgroundResource(stateRes[0][1]);
                    data.setState(1);
                    selectedTags.clear();
                    selectedTags.add(data);
                    // Uses the position the holder passes to the callback, not the bind position,
                    // to pick the tag that keeps its state.
                    singleChoiceSetStates(position);
                }
            }
        });
        holder.bindData(mDataList.get(position), position);
    }

    /**
     * Sets every other tag's state to 0 and redraws all rows so their holders rebind with the new
     * states.
     */
    private void singleChoiceSetStates(int position) {
        for (int i = 0; i < mDataList.size(); i++) {
            TagModel model = mDataList.get(i);
            if (i != position) {
                model.setState(0);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Replaces the tags without touching selectedTags, so a tag chosen before stays there.
     */
    public void setData(List<TagModel> items) {
        mDataList.clear();
        mDataList.addAll(items);
        notifyDataSetChanged();
    }
}
