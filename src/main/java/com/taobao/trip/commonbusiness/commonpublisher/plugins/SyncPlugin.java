/*
 * Shows a sync toggle whose state lives in the public isSync field. bindData fills or hides the
 * sync text, sets isSync from the properties and colors the icon to match. It then installs a
 * click listener that flips isSync and recolors the icon together. The plugin never blocks
 * publishing: checkDataReady always returns true and dataNoReadyReason returns null.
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
import com.taobao.trip.commonbusiness.commonpublisher.widget.SyncWidget;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

/**
 * 功能描述：同步
 */
public class SyncPlugin extends BasePlugin {

    private SyncWidget mWidget;
    private IPublisherBiz mBizHandler;
    private ViewGroup mRootView;
    /**
     * Other code can read this after the user is done. It is false until bindData copies the value
     * from the properties.
     */
    public boolean isSync;


    public SyncPlugin(ViewGroup rootView, IPublisherBiz bizHandler) {

        this.mBizHandler = bizHandler;
        this.mRootView = rootView;
        mWidget = new SyncWidget(this.mRootView.getContext());
        rootView.addView(mWidget);
    }

    @Override
    public boolean checkDataReady() {
        return true;
    }

    @Override
    public String dataNoReadyReason() {
        return null;
    }

    @Override
    public void bindData(PublisherDataBean.ComponentsBean bean) {
        super.bindData(bean);
        PublisherDataBean.ComponentsBean.PropertiesBean mPropertiesBean = bean.getProperties();
        // Without properties, the text, icon color and click handler are all left as they were,
        // and isSync stays false.
        if (mPropertiesBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(mPropertiesBean.getSyncText())) {

            mWidget.mTvSyncText.setText(mPropertiesBean.getSyncText());
            mWidget.mTvSyncText.setVisibility(View.VISIBLE);
            //同步
            ExposureLoggingUtil.exposureLogging(mWidget, ZenvelixPublisherActivity.sSpmAB + ".sync.d0");
        } else {
            // INVISIBLE keeps the text's space in the layout, unlike GONE.
            mWidget.mTvSyncText.setVisibility(View.INVISIBLE);
        }
        isSync = mPropertiesBean.isSync();
        // The icon color follows isSync, with one color for true and the other for false, here and
        // in the click handler.
        if (isSync) {
            mWidget.mIftvSyncIcon.setTextColor(Color.parseColor("#FFC900"));
        } else {
            mWidget.mIftvSyncIcon.setTextColor(Color.parseColor("#919499"));
        }
        mWidget.mIftvSyncIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getUserTracker().uploadClickProps(v, "sync", mBizHandler.getBizTypeParam(), ZenvelixPublisherActivity.sSpmAB + ".sync.d0");
                // The flag and the color are changed in the same branch, so they cannot drift
                // apart.
                if (isSync) {
                    isSync = false;
                    mWidget.mIftvSyncIcon.setTextColor(Color.parseColor("#919499"));
                } else {
                    isSync = true;
                    mWidget.mIftvSyncIcon.setTextColor(Color.parseColor("#FFC900"));
                }

            }
        });
    }


}
