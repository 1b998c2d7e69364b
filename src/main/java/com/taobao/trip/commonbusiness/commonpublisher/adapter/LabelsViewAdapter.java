/*
 * Feeds a tag view with multi-select tags: each tag toggles between selected and unselected on
 * click, state 1 meaning selected, and getSelectedTags collects the selected ones afterwards.
 * Views are recycled through a holder kept in the view's tag, and each click also reports a
 * tracking event with the business params given at construction.
 */
package com.taobao.trip.commonbusiness.commonpublisher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean.ComponentsBean.PropertiesBean.TagModel;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LabelsViewAdapter extends BaseTagAdapter<TagModel> {

    private Context mContext;
    /**
     * Row 0 holds the selected text color and background, row 1 the unselected ones.
     */
    private int[][] stateRes = {{Color.parseColor("#333333"), R.drawable.commonbiz_publisher_tags_bg_select}, {Color.parseColor("#666666"), R.drawable.commonbiz_publisher_tags_bg_normal}};
    public List<TagModel> selectedTags = new ArrayList<TagModel>();
    private Map<String, String> mBizParam;

    public LabelsViewAdapter(Context context, Map<String, String> bizParam) {
        super(context);
        this.mContext = context;
        this.mBizParam = bizParam;
    }

    /**
     * Rebuilds the result from each tag's state instead of tracking clicks, so it also reflects
     * state set elsewhere; the same list object is reused across calls.
     */
    public List<TagModel> getSelectedTags() {
        List<TagModel> allTags = getData();
        if (selectedTags != null) {
            selectedTags.clear();
        } else {
            selectedTags = new ArrayList<TagModel>();
        }
        for (TagModel model : allTags) {
            if (model.getState() == 1) {
                selectedTags.add(model);
            }
        }
        return selectedTags;
    }

    @Override
    public View getView(View convertView, final int position, View parent) {
        final LabelViewHolder holder;
        if (convertView == null) {
            // The inflated root is itself the TextView, so the holder keeps that single view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.commonbiz_publisher_tag_item, null);
            holder = new LabelViewHolder();
            holder.mTvInfo = (TextView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (LabelViewHolder) convertView.getTag();
        }
        final TagModel data = getItem(position);
        holder.mTvInfo.setText(data.getText());
        // A new listener is set on every bind so that it captures this position's TagModel; a
        // click changes the model's state and the view's look directly, without a refresh.
        holder.mTvInfo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getUserTracker().uploadClickProps(v, "impression", mBizParam, ZenvelixPublisherActivity.sSpmAB + ".impression.d0");
                if (data.getState() == 1) {
                    holder.mTvInfo.setTextColor(stateRes[1][0]);
                    holder.mTvInfo.setBackgroundResource(stateRes[1][1]);
                    data.setState(0);
                } else {
                    holder.mTvInfo.setTextColor(stateRes[0][0]);
                    holder.mTvInfo.setBackgroundResource(stateRes[0][1]);
                    data.setState(1);
                }
            }
        });
        return convertView;
    }

    private class LabelViewHolder {

        TextView mTvInfo;

    }

}
