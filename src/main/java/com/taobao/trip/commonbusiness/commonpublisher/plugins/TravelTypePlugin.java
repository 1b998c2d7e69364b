/*
 * Lets the user pick travel tags from a list shown in a widget added to the root view. When
 * properties exist, bindData creates a fresh adapter for the recycler view. It then fills the
 * adapter with the tag list and shows the widget, or hides the widget if the list is empty. The
 * selection lives in the adapter's selectedTags, which getTravelTag returns and which
 * checkDataReady requires to be non-empty unless the widget is hidden.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.commonpublisher.adapter.TravelTypeViewAdapter;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.widget.TravelTypeWidget;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import java.util.List;

/**
 * 功能描述：行旅标签
 */
public class TravelTypePlugin extends BasePlugin {

    private TravelTypeWidget mWidget;
    private IPublisherBiz mBizHandler;
    private ViewGroup mRootView;
    /**
     * Null until bindData receives properties, and replaced by a new instance on each such call,
     * which discards any earlier selection.
     */
    private TravelTypeViewAdapter mAdapter;

    public TravelTypePlugin(ViewGroup rootView, IPublisherBiz bizHandler) {

        this.mBizHandler = bizHandler;
        this.mRootView = rootView;

        mWidget = new TravelTypeWidget(this.mRootView.getContext());
        rootView.addView(mWidget);
    }

    @Override
    public boolean checkDataReady() {
        // the adapter is only created once bindData received properties
        return mAdapter != null && (mWidget.getVisibility() == View.GONE
                || CollectionUtils.isNotEmpty(mAdapter.selectedTags));
    }


    /**
     * Returns the adapter's selectedTags list itself, or null before bindData has created an
     * adapter.
     */
    public List<PublisherDataBean.ComponentsBean.PropertiesBean.TagModel> getTravelTag() {
        if (mAdapter != null) {
            return mAdapter.selectedTags;
        } else {
            return null;
        }

    }

    @Override
    public void bindData( PublisherDataBean.ComponentsBean bean) {
        super.bindData(bean);
        PublisherDataBean.ComponentsBean.PropertiesBean props = bean.getProperties();
        // Without properties no adapter exists, so checkDataReady stays false and getTravelTag
        // returns null.
        if (props == null) return;
        mAdapter = new TravelTypeViewAdapter(mBizHandler.getBizTypeParam());
        mWidget.mTvTopicTitle.setText(bean.getName());
        mWidget.mRvTopicView.setAdapter(mAdapter);

        if (CollectionUtils.isNotEmpty(props.getTagList())) {
            mAdapter.setData(props.getTagList());
            // With an empty tag list the widget is hidden and the adapter has no selection.
            // checkDataReady then treats the hidden component as ready.
            mWidget.setVisibility(View.VISIBLE);

            // Exposure is logged only when tags are shown.
            ExposureLoggingUtil.exposureLogging(mWidget, ZenvelixPublisherActivity.sSpmAB + ".travel_type.d0");
        } else {
            mWidget.setVisibility(View.GONE);
        }
    }
}
