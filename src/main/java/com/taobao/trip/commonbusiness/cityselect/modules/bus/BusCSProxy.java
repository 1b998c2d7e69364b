package com.taobao.trip.commonbusiness.cityselect.modules.bus;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.cityselect.CSComponentFactory;
import com.taobao.trip.commonbusiness.cityselect.CSConstant;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.modules.bus.component.CSBusHistoryComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.bus.component.CSBusListMoreComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.bus.component.CSBusLocationComponent;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * City picker for bus stations: the bus location, history and "more" components; the picked
 * station returns to the caller under "station_name" (and "trans_data" when it has some).
 */
public class BusCSProxy extends BaseCSProxy {
    /**
     * Filled only in the constructor, from config or else a single default tab, so it is never
     * empty afterwards.
     */
    private final List<CSTabData> tabDataList = new ArrayList<>(1);
    /**
     * 0 departure, other values arrival.
     */
    private int cityType = 0;

    static {
        // Runs once at class load, before any instance exists, so a bus page's component lookups
        // find these classes.
        CSComponentFactory.registerCSComponent("bus", CSConstant.BizComponentType.LOCATION, CSBusLocationComponent.class);
        CSComponentFactory.registerCSComponent("bus", CSConstant.BizComponentType.HISTORY, CSBusHistoryComponent.class);
        CSComponentFactory.registerCSComponent("bus", CSConstant.RenderType.LIST_MORE_TAG, CSBusListMoreComponent.class);
    }

    public BusCSProxy(Activity activity) {
        super(activity);
        try {
            // The config value is a JSON array of tabs. A parse failure is logged and falls
            // through to the default tab.
            String ret = UniApi.getConfigCenter().getString(CSConstant.Config.ORANGE_GROUP_NAME, CSConstant.Config.ORANGE_BUS_TAB_DATA_LIST, null);
            if (!TextUtils.isEmpty(ret)) {
                List<CSTabData> list = JSON.parseArray(ret, CSTabData.class);
                if (list != null) {
                    tabDataList.addAll(list);
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().w(CSConstant.TAG, e);
        }
        // Without usable config, one tab asks for the bus business type.
        if (tabDataList.isEmpty()) {
            CSTabData tabData = new CSTabData();
            tabData.title = "城市选择";
            tabData.request.bizType = getBizType();
            tabDataList.add(tabData);
        }
    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // A missing extra means departure.
        cityType = intent.getIntExtra("ad_city_type", 0);
    }

    @Override
    public void onCityClick(CityEntryData cityEntryData) {
        // The base handling runs for every click, including the null or disabled ones turned away
        // below.
        super.onCityClick(cityEntryData);
        if (cityEntryData == null || !cityEntryData.isEnableClick()) {
            return;
        }
        Intent returnIntent = new Intent();
        Map<String, Object> transData = cityEntryData.getTransData();
        // trans_data is set only when the entry carries some, and it goes as a JSON string.
        if (transData != null) {
            returnIntent.putExtra("trans_data", new com.alibaba.fastjson.JSONObject(transData).toJSONString());
        }
        returnIntent.putExtra("station_name", cityEntryData.getTitle());
        // The result is set before finish so that the caller receives it.
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }

    @Override
    public List<CSTabData> getTabList() {
        return tabDataList;
    }

    @Override
    public String getPageTitleName() {
        return cityType == 0 ? "选择出发地" : "选择目的地";
    }

    @Override
    public String getBizType() {
        return CSConstant.BizType.BUS;
    }

    @Override
    public String getPageName() {
        return "Bus_CityList";
    }

    @Override
    public String getBizListSpmC(boolean isAbroad) {
        return isAbroad ? "list_oversea" : "list_domestic";
    }

    @Override
    public String getBizSuggestSpmC() {
        return "suggest";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.bus_city_select.0.0";
    }
}
