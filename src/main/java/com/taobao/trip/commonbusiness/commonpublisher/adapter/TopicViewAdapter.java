/*
 * Lists topics in a RecyclerView with one extra trailing entry that setData appends and the holder
 * binds as TYPE_MORE. Every holder receives the select listener at creation, so it must be set
 * before holders are created.
 */
package com.taobao.trip.commonbusiness.commonpublisher.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnTopicSelectListener;
import com.taobao.trip.commonbusiness.commonpublisher.viewholder.TopicViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TopicViewAdapter extends RecyclerView.Adapter<TopicViewHolder> {

    public static final int TYPE_NORMAL = 0;

    public static final int TYPE_MORE = 1;


    private List<PublisherDataBean.ComponentsBean.TopicModel> mDataList;

    private OnTopicSelectListener topicSelectListener;

    public TopicViewAdapter() {
        mDataList = new ArrayList<PublisherDataBean.ComponentsBean.TopicModel>();
    }


    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TopicViewHolder.getInstance(parent, topicSelectListener);
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {
        // Only the last position, the appended entry, binds as TYPE_MORE; with no topics given,
        // the list holds just that entry, at position 0.
        if (position < mDataList.size() - 1) {
            holder.bindData(mDataList.get(position), TYPE_NORMAL);
        } else {
            holder.bindData(mDataList.get(position), TYPE_MORE);
        }

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setData(List<PublisherDataBean.ComponentsBean.TopicModel> items) {
        mDataList.clear();
        mDataList.addAll(items);
        // The appended entry has only its name set; the passed items are copied in, so later
        // changes to that list do not reach the adapter until setData runs again.
        PublisherDataBean.ComponentsBean.TopicModel topicModel = new PublisherDataBean.ComponentsBean.TopicModel();
        topicModel.setName("更多");
        mDataList.add(topicModel);
        notifyDataSetChanged();
    }

    public void setTopicSelectListener(OnTopicSelectListener topicSelectListener) {
        this.topicSelectListener = topicSelectListener;
    }
}
