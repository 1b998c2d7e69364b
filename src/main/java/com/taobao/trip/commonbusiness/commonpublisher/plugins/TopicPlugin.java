/*
 * Lets the user attach one topic to the post. bindData sets the title and placeholder text and
 * wires three click targets: the topic text and the container both open topic selection through
 * the biz handler, and the cancel button asks it to delete the selection. A chosen topic arrives
 * through bindTopicData, which stores it in topicData. It then swaps the placeholder link for the
 * topic text, pound sign and cancel button, or reverses that when the topic is empty.
 * checkDataReady is true only while topicData is non-empty.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.widget.TopicWidget;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

/**
 * 功能描述：相关话题
 */
public class TopicPlugin extends BasePlugin {

    private TopicWidget mWidget;
    private IPublisherBiz mBizHandler;
    private ViewGroup mRootView;

    /**
     * Set only by bindTopicData. Null or empty means no topic is chosen.
     */
    public String topicData;

    public TopicPlugin(ViewGroup rootView, IPublisherBiz bizHandler) {
        this.mBizHandler = bizHandler;
        this.mRootView = rootView;

        mWidget = new TopicWidget(this.mRootView.getContext());
        rootView.addView(mWidget);
    }

    @Override
    public boolean checkDataReady() {
        // Null and empty strings both count as not ready.
        return !TextUtils.isEmpty(topicData);
    }


    @Override
    public void bindData( PublisherDataBean.ComponentsBean bean) {
        super.bindData(bean);

        String title = bean.getName();
        // A null or empty component name falls back to the default title.
        if (TextUtils.isEmpty(title)) {
            title = "关联话题";
        }
        mWidget.mTvTitle.setText(title);
        // Only a null placeholder falls back to the default link text. An empty string is shown as
        // it is.
        if (bean.getProperties() != null&&bean.getProperties().getPlaceHolderText()!=null) {
            mWidget.mTvLink.setText(bean.getProperties().getPlaceHolderText());
        } else {
            mWidget.mTvLink.setText("关联话题获得更多曝光");
        }

        // Tapping the chosen topic text opens selection again, like the container does, but it
        // logs the ".new_topic.selected" click name instead of ".new_topic.d0".
        mWidget.mContent.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getUserTracker().uploadClickProps(v, "new_topic", mBizHandler.getBizTypeParam(),
                        ZenvelixPublisherActivity.sSpmAB + ".new_topic.selected");
                if (mBizHandler != null) {
                    mBizHandler.goToSelectTopic();
                }
            }
        });
        // This listener changes no views itself. The topic views change only through
        // bindTopicData.
        mWidget.mCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getUserTracker().uploadClickProps(v, "new_topic", mBizHandler.getBizTypeParam(),
                        ZenvelixPublisherActivity.sSpmAB + ".new_topic.cancel");
                if (mBizHandler != null) {
                    mBizHandler.deleteSelectTopic();
                }
            }
        });
        mWidget.mRlTopicContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getUserTracker().uploadClickProps(v, "new_topic", mBizHandler.getBizTypeParam(),
                        ZenvelixPublisherActivity.sSpmAB + ".new_topic.d0");
                if (mBizHandler != null) {
                    mBizHandler.goToSelectTopic();
                }
            }
        });
        ExposureLoggingUtil.exposureLogging(mWidget.mRlTopicContainer, ZenvelixPublisherActivity.sSpmAB + ".new_topic.d0");
    }

    public void bindTopicData(String topicData) {
        this.topicData = topicData;
        // The two branches give the same four views opposite visibility, so the placeholder link
        // shows exactly when no topic text is shown.
        if (!TextUtils.isEmpty(topicData)) {
            mWidget.mContent.setText(topicData);
            mWidget.mContent.setVisibility(View.VISIBLE);
            mWidget.mPound.setVisibility(View.VISIBLE);
            mWidget.mCancel.setVisibility(View.VISIBLE);
            mWidget.mTvLink.setVisibility(View.GONE);

            // Exposure for the selected state is logged each time a non-empty topic is bound.
            ExposureLoggingUtil.exposureLogging(mWidget.mRlTopicContainer, ZenvelixPublisherActivity.sSpmAB + ".new_topic.selected");
        } else {
            // The old text is cleared as well as hidden.
            mWidget.mContent.setText("");
            mWidget.mContent.setVisibility(View.GONE);
            mWidget.mPound.setVisibility(View.GONE);
            mWidget.mCancel.setVisibility(View.GONE);
            mWidget.mTvLink.setVisibility(View.VISIBLE);
        }
    }

}
