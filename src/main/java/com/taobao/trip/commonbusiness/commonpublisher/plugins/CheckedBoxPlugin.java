/*
 * Plugin that adds a checkbox-style widget to the given root view and keeps its checked state in
 * isChecked. bindData sets the label and initial state from the component's properties, then
 * installs a click listener that flips the state, recolors the icon and logs the click. It never
 * blocks publishing, because the data always counts as ready and no reason is returned.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.widget.CheckedBoxWidget;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

public class CheckedBoxPlugin extends BasePlugin {

    private ViewGroup mRootView;
    private CheckedBoxWidget mWidget;
    private IPublisherBiz mBizHandler;
    public boolean isChecked;

    public CheckedBoxPlugin(ViewGroup rootView, IPublisherBiz bizHandler){
        super();
        mBizHandler = bizHandler;
        mRootView = rootView;
        mWidget = new CheckedBoxWidget(mRootView.getContext());
        rootView.addView(mWidget);
    }

    @Override
    public boolean checkDataReady() {
        return true;
    }

    @Override
    public void bindData(PublisherDataBean.ComponentsBean component) {
        super.bindData(component);
        final PublisherDataBean.ComponentsBean.PropertiesBean mProperties = component.getProperties();
        // Without properties, the widget keeps its default look and gets no click listener.
        if (mProperties==null){
            return;
        }
        // The component type becomes the middle segment of the tracking id, as in sSpmAB + "." +
        // type + ".d0".
        final String spmC = component.getType();

        // Exposure is logged only when a label is shown.
        if (!TextUtils.isEmpty(mProperties.getCheckedText())) {
            mWidget.mTvAnonymousText.setText(mProperties.getCheckedText());
            mWidget.mTvAnonymousText.setVisibility(View.VISIBLE);
            ExposureLoggingUtil.exposureLogging(mWidget,ZenvelixPublisherActivity.sSpmAB+"."+spmC+".d0");
        } else {
            mWidget.mTvAnonymousText.setVisibility(View.INVISIBLE);
        }

        // Assigning inside the condition stores the initial state and picks the icon color in one
        // step.
        if (isChecked = mProperties.isChecked()) {
            mWidget.mIftvAnonymousIcon.setTextColor(Color.parseColor("#FFC900"));
        } else {
            mWidget.mIftvAnonymousIcon.setTextColor(Color.parseColor("#919499"));
        }

        mWidget.mIftvAnonymousIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getUserTracker().uploadClickProps(v, spmC, mBizHandler.getBizTypeParam(), ZenvelixPublisherActivity.sSpmAB+"."+spmC+".d0");
                // Flips the field, so the value read at publish time reflects the last tap.
                if (isChecked) {
                    isChecked = false;
                    mWidget.mIftvAnonymousIcon.setTextColor(Color.parseColor("#919499"));
                } else {
                    isChecked = true;
                    mWidget.mIftvAnonymousIcon.setTextColor(Color.parseColor("#FFC900"));
                }

            }
        });
    }



    @Override
    public String dataNoReadyReason() {
        return null;
    }

}
