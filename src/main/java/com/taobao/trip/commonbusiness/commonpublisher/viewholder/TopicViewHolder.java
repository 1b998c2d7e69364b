/*
 * Shows one topic suggestion as an optional icon plus its name, and reports a tap on the item to
 * the OnTopicSelectListener given at creation. bindData fills the views and replaces the item's
 * click handler each time, so the handler always carries the currently bound topic and type.
 */
package com.taobao.trip.commonbusiness.commonpublisher.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnTopicSelectListener;
import com.taobao.trip.commonui.OnSingleClickListener;

public class TopicViewHolder extends RecyclerView.ViewHolder {
    private ZenvelixImageView mFivTopicIcon;
    private TextView mTvTopic;
    public View mView;
    private OnTopicSelectListener mTopicSelectListener;

    private TopicViewHolder(View itemView, OnTopicSelectListener listener) {
        super(itemView);
        mView = itemView;
        mTopicSelectListener = listener;
        initView(itemView);
    }

    public static TopicViewHolder getInstance(ViewGroup parent, OnTopicSelectListener listener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commonbiz_publisher_topic_item, parent, false);
        TopicViewHolder viewholder = new TopicViewHolder(view, listener);
        return viewholder;
    }


    /**
     * data must not be null, since its getters are called directly.
     */
    public void bindData(final PublisherDataBean.ComponentsBean.TopicModel data, final int type) {
        // An empty or null image URL hides the icon instead of loading it, so a recycled holder
        // does not keep showing a previous topic's icon.
        if (!TextUtils.isEmpty(data.getImgUrl())) {
            mFivTopicIcon.setVisibility(View.VISIBLE);
            mFivTopicIcon.setImageUrl(data.getImgUrl());
        } else {
            mFivTopicIcon.setVisibility(View.GONE);
        }
        mTvTopic.setText(data.getName());
        // Routes the tap through OnSingleClickListener's onSingleClick rather than a plain
        // onClick.
        mView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only type 1 is passed through as 1; every other type, such as 0 or 2, is
                // reported as 0.
                if (type == 1) {
                    if (mTopicSelectListener != null) {
                        mTopicSelectListener.onTopicSelect(data.getName(), 1);
                    }
                } else {
                    if (mTopicSelectListener != null) {
                        mTopicSelectListener.onTopicSelect(data.getName(), 0);
                    }
                }
            }
        });
    }

    private void initView(View rootView) {
        mFivTopicIcon = (ZenvelixImageView) rootView.findViewById(R.id.fiv_topic_icon);
        mTvTopic = (TextView) rootView.findViewById(R.id.tv_topic);
    }
}
