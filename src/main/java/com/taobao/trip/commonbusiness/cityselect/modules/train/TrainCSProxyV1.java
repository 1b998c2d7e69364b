/*
 * Train station picker with the same tab, title and result flow as TrainCSProxy, but under the biz
 * type "trainV1". A static initializer registers CSTrainLocationComponent with CSComponentFactory
 * as the "location" component for "trainV1", the same string getBizType returns. When an entry is
 * clicked, its trans data, if present, goes back to the caller as a JSON string under trans_data,
 * alongside the title under station_name.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.train;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.cityselect.CSComponentFactory;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.modules.train.component.CSTrainLocationComponent;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 火车票上下车
 */

public class TrainCSProxyV1 extends BaseCSProxy {

    /**
     * One tab built in the constructor; getTabList hands out this same list.
     */
    private List<CSTabData> tabDataList = new ArrayList<>(1);

    private int cityType = 0; // 0 上车 1 下车

    static {
        // Runs once, when the class is first initialized and before any instance exists; the
        // "trainV1" key has to stay in step with getBizType.
        CSComponentFactory.registerCSComponent("trainV1", "location", CSTrainLocationComponent.class);
    }

    public TrainCSProxyV1(Activity activity) {
        super(activity);
        tabDataList.addAll(getDefTabList());
    }

    public static String getNavPageName() {
        return UniApi.getConfigCenter().getString("zenvelix_city_select_page_name_config", "train", "common_city_select");
    }

    private List<CSTabData> getDefTabList() {
        List<CSTabData> tabList = new ArrayList<>();

        CSTabData data = new CSTabData();
        data.title = "城市选择";
        // getBizType is called from the constructor path here, so the tab request gets "trainV1".
        data.request.bizType = getBizType();

        tabList.add(data);

        return tabList;
    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // A missing extra gives 0, which selects the departure title.
        cityType = intent.getIntExtra("ad_city_type", 0);
    }

    @Override
    public void onCityClick(CityEntryData data) {
        super.onCityClick(data);
        Intent intent = new Intent();
        // trans_data is added only when the map is non-null, so receivers must cope with the extra
        // being absent; the map is wrapped in a fastjson JSONObject and serialized to a string.
        Map<String, Object> transData = data.getTransData();
        if (transData != null) {
            intent.putExtra("trans_data", new JSONObject(transData).toJSONString());
        }
        // Same result key that TrainCSProxy uses for the station title.
        intent.putExtra("station_name", data.getTitle());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public List<CSTabData> getTabList() {
        return tabDataList;
    }

    @Override
    public String getPageTitleName() {
        // Only 0 maps to the departure title; every other value shows the arrival title.
        return cityType == 0 ? "选择出发站" : "选择到达站";
    }

    @Override
    public String getBizListSpmC(boolean isOversea) {
        return isOversea ? "list_oversea" : "list_domestic";
    }

    @Override
    public String getBizSuggestSpmC() {
        return "suggest";
    }

    @Override
    public String getBizType() {
        // Differs from "train" and matches the key used in the static registration above.
        return "trainV1";
    }

    @Override
    public String getPageName() {
        return "Train_CityList";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.9103336" + ".0.0";
    }
}
