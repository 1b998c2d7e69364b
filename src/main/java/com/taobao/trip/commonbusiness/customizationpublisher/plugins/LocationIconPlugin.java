/*
 * Drives the location picker row. bindData shows the bean's placeholder, icon and title, restores
 * a preset location from the bean's value, and wires a click that opens the biz handler's location
 * picker. isShowLocation gates checkDataReady. It also decides whether poiName, poiCityName and
 * poiInfo are passed to the picker or nulls are sent instead.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.plugins;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherDataBean;
import com.taobao.trip.commonbusiness.customizationpublisher.biz.NewIPublisherBiz;
import com.taobao.trip.commonbusiness.customizationpublisher.ui.ZenvelixCustomizationPublisherActivity;
import com.taobao.trip.commonbusiness.customizationpublisher.widget.LocationIconWidget;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

import java.util.List;
import java.util.Map;

/**
 * Publisher plugin for a location; it counts as ready once a location has been bound, and the
 * placeholder alone does not count.
 */
public class LocationIconPlugin extends BasePlugin {

    private LocationIconWidget mWidget;
    private NewIPublisherBiz mBizHandler;

    private ViewGroup mRootView;

    /**
     * Set true by bindLocationInfo for any non-null text; bindData sets it back to false after
     * showing the placeholder.
     */
    public boolean isShowLocation = false;
    public String poiName;
    public String poiCityName;
    /**
     * Whole map of the preset location entry, passed to the picker together with the name and
     * city.
     */
    public Map poiInfo;
    /**
     * This class never displays the default text; only a placeholder from the bean is shown.
     */
    public String locationPlaceHoldText = "选择你的位置";

    public String iconUrl;
    public String desc;

    public LocationIconPlugin(ViewGroup parent, NewIPublisherBiz handler){
        this.mBizHandler = handler;
        this.mRootView = parent;
        mWidget = new LocationIconWidget(mRootView.getContext());
        mRootView.addView(mWidget);
    }

    @Override
    public boolean checkDataReady() {
        return isShowLocation;
    }

    @Override
    public void bindData(final CustomizationPublisherDataBean.DataBean.ComponentsBean copyBean) {
        super.bindData(copyBean);
        // A null placeholder leaves the location text and isShowLocation unchanged.
        if(copyBean.getPlaceholder() != null){
            locationPlaceHoldText = copyBean.getPlaceholder();
            // The placeholder is shown like a location but does not count as one chosen.
            bindLocationInfo(locationPlaceHoldText);
            isShowLocation = false;
        }
        iconUrl = copyBean.getIcon();
        desc = copyBean.getDesc();
        mWidget.mIvIcon.setImageUrl(iconUrl);
        mWidget.mTvTitle.setText(desc);
        mWidget.mLlLocationContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // 支持再次编辑（false:表示不支持，true:表示支持）
                if (copyBean.getEditable() != null && copyBean.getEditable().equals("false")) {
                    // 补充【不支持】状态时提示文案
                    if (copyBean.getEditablePrompt() != null && !copyBean.getEditablePrompt().isEmpty()) {
                        // Only the exact string "false" blocks the picker; a non-empty
                        // editablePrompt replaces the default toast.
                        mBizHandler.popToast(copyBean.getEditablePrompt());
                    } else {
                        mBizHandler.popToast("不支持再次编辑");
                    }
                } else {
                    UniApi.getUserTracker().uploadClickProps(view,"location",mBizHandler.getBizTypeParam(),
                            ZenvelixCustomizationPublisherActivity.sSpmAB + ".location.d0");
                    // The picker gets the current place only once a location has been bound.
                    if(isShowLocation){
                        mBizHandler.goToSelectLocation(poiName,poiCityName,poiInfo);
                    }else{
                        mBizHandler.goToSelectLocation(null,null,null);
                    }
                }
            }
        });
        // Runs after the placeholder step, so a preset name replaces the placeholder text and
        // marks the location as bound.
        if(copyBean.getValue() != null){
            try {
                List locations = (List) copyBean.getValue().get("location");
                // Only the first entry is used. An empty list or a wrong type is logged and leaves
                // the placeholder state in place.
                Map location = (Map)locations.get(0);
                poiName = (String) location.get("name");
                poiCityName = (String) location.get("cityName");
                // These three are set before the name check. An entry without a name still
                // replaces poiCityName and poiInfo while isShowLocation stays as it was.
                poiInfo = location;
                if(poiName != null){
                    bindLocationInfo(poiName);
                }
            } catch (Exception e) {
                UniApi.getLogger().w("LocationPlugin bindData error",e);
            }
        }
    }
    
    /**
     * null hides the tag and leaves the old text and isShowLocation unchanged. Any other string,
     * even an empty one, counts as a bound location.
     */
    public void bindLocationInfo(String location){
        if(location != null){
            mWidget.mTvLocation.setText(location);
            isShowLocation = true;
            mWidget.mLocation_tag.setVisibility(View.VISIBLE);
        }else{
            mWidget.mLocation_tag.setVisibility(View.GONE);
        }
    }
}
