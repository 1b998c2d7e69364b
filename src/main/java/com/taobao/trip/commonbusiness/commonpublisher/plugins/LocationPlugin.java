/*
 * Shows a tappable location row and keeps the chosen place, so it can be passed back when the
 * picker is opened again. bindData puts the properties' placeholder into the row and installs a
 * click handler. The handler logs the click and opens location selection through the biz handler.
 * Readiness is the isShowLocation flag, which bindLocationInfo sets each time it writes text, the
 * placeholder from bindData included.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.widget.LocationWidget;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

public class LocationPlugin extends BasePlugin {
    private ViewGroup mRootView;
    private LocationWidget mWidget;
    private IPublisherBiz mBizHandler;
    /**
     * Callers write these public fields and the click handler reads them. poiName, poiCityName and
     * locationInfo are only passed on while this flag is true.
     */
    public boolean isShowLocation = false;
    public String poiCityName;
    public String poiName;
    public String locationInfo;
    /**
     * Default row text, replaced by the properties' placeholder when bindData gets non-null
     * properties.
     */
    public String locationPlaceHoldText = "选择你的位置";

    public LocationPlugin(ViewGroup rootView, IPublisherBiz bizHandler){
        mBizHandler = bizHandler;
        mRootView = rootView;

        mWidget = new LocationWidget(mRootView.getContext());
        mRootView.addView(mWidget);
    }

    @Override
    public boolean checkDataReady() {
        return isShowLocation;
    }

    @Override
    public void bindData(PublisherDataBean.ComponentsBean componentsBean) {
        super.bindData(componentsBean);

        PublisherDataBean.ComponentsBean.PropertiesBean properties = componentsBean.getProperties();
        if(properties != null) {
            locationPlaceHoldText = properties.getPlaceHolderText();
            bindLocationInfo(locationPlaceHoldText);
        }

        mWidget.mLlLocationContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getUserTracker().uploadClickProps(v, "location", mBizHandler.getBizTypeParam(), ZenvelixPublisherActivity.sSpmAB + ".location.d0");
                // With the flag set, the stored place is handed to the picker; otherwise three
                // nulls are passed.
                if(isShowLocation){
                    mBizHandler.goToSelectLocation(poiName, poiCityName, locationInfo);
                }else{
                    mBizHandler.goToSelectLocation(null, null, null);
                }
            }
        });

        ExposureLoggingUtil.exposureLogging(mWidget.mLlLocationContainer,ZenvelixPublisherActivity.sSpmAB+".location.d0");
    }


    /**
     * Writes only the row text and the flag. The three public place fields are not touched here,
     * so callers set them separately.
     */
    public void bindLocationInfo(String location) {
        mWidget.mTvLocation.setText(location);
        isShowLocation = true;
    }

}
