/*
 * Configures the city-select page for the aitrip business type. It registers a location component,
 * builds the tab list from a config-center JSON string with a one-tab domestic fallback, and reads
 * launch extras. Those extras set the first tab, whether country entries may be picked and the
 * page title. A picked entry is either refused with a toast when it is a disallowed country, or
 * returned to the caller with its title and transfer data before the page finishes.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.cityselect.CSComponentFactory;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.modules.bus.component.CSBusLocationComponent;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AITripCSProxy extends BaseCSProxy {
    private static final String DATA_TYPE_COUNTRY = "country";
    private static final String DATA_TYPE_CITY = "city";

    private static final String INTENT_KEY_SELECT_MODE = "biz_mode";
    private static final int BIZ_MODE_INCLUDE_COUNTRY = 0;
    private static final int BIZ_MODE_FILTER_COUNTRY = 1;
    //城市类型：出发/目的
    private static final String INTENT_KEY_CITY_TYPE = "city_type";
    //选定的城市名称
    private static final String INTENT_KEY_CITY_NAME = "city_name";
    //选定的城市三字码
    private static final String INTENT_KEY_IATA_CODE = "iata_code";
    //选定的国家名称
    private static final String INTENT_KEY_COUNTRY_NAME = "country_name";
    //选定的国家三字码
    private static final String INTENT_KEY_COUNTRY_CODE = "country_code";
    //选定数据的类型，城市或国家
    private static final String INTENT_KEY_DATA_TYPE = "data_type";

    private static final int REGION_DOMESTIC = 0;
    private static final int REGION_OVERSEA = 1;
    private static final int REGION_COUNTRY = 2;

    /**
     * Tabs for the page, filled once in the constructor. getTabList returns this same list, so
     * callers see any later change to it.
     */
    private List<CSTabData> tabDataList = new ArrayList<>(2);
    /**
     * False when the launch intent's biz_mode is anything other than 0; onCityClick then refuses
     * entries whose search POI type is 2.
     */
    private boolean canClickCountry = true;
    /**
     * Read from the ad_city_type extra, not city_type. A value of 0 titles the page for choosing a
     * departure, and any other value for choosing a destination.
     */
    private int cityType = 0;

    static {
        // Runs once when the class is loaded, so aitrip/location is mapped to its component before
        // any proxy instance builds its page.
        CSComponentFactory.registerCSComponent("aitrip", "location", CSBusLocationComponent.class);
    }

    public AITripCSProxy(Activity activity) {
        super(activity);
        try {
            // The config value should be a JSON array of CSTabData. An empty or missing value
            // skips parsing, and a malformed one throws into the catch below, where it is only
            // logged.
            String ret = UniApi.getConfigCenter().getString("zenvelix_city_select_page_name_config", "aitrip_tab_list", null);
            if (!TextUtils.isEmpty(ret)) {
                List<CSTabData> list = JSON.parseArray(ret, CSTabData.class);
                if (list != null && list.size() > 0) {
                    tabDataList.addAll(list);
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().w("CitySelect", e);
        }
        // Falls back to the built-in single domestic tab whenever the config gave nothing, so the
        // list is never empty after construction.
        if (tabDataList.size() == 0) {
            tabDataList.addAll(getDefTabList());
        }
    }

    @Override
    public void parseIntent(Intent data) {
        super.parseIntent(data);
        // A city_type of 1 or 2 asks for the tab at index 1 to be selected first; 0 or a missing
        // extra leaves the selection alone.
        int cType = data.getIntExtra(INTENT_KEY_CITY_TYPE, 0);
        if (cType == 1 || cType == 2) {
            setInitTabSelectIndex(1);
        }
        // Example: biz_mode absent or 0 gives true, and biz_mode 1 gives false.
        canClickCountry = data.getIntExtra(INTENT_KEY_SELECT_MODE, BIZ_MODE_INCLUDE_COUNTRY) == BIZ_MODE_INCLUDE_COUNTRY;
        cityType = data.getIntExtra("ad_city_type", 0);
    }

    private List<CSTabData> getDefTabList() {
        List<CSTabData> list = new ArrayList<>();

        CSTabData tabData1 = new CSTabData();
        tabData1.title = "国内";
        tabData1.request.region = REGION_DOMESTIC;
        tabData1.request.bizType = getBizType();
        list.add(tabData1);
        return list;
    }

    public void onCityClick(CityEntryData entryData) {
        // When countries are disallowed, a country pick shows the toast and returns early. The
        // base handling is skipped and the page stays open.
        if (!canClickCountry && entryData != null && entryData.getSearchPoiType() == 2) {
            UIHelper.toast(getActivity(), "多程类型不能选择国家", Toast.LENGTH_SHORT);
            return;
        }
        super.onCityClick(entryData);
        // Any exception while building or returning the result is logged, and the activity is then
        // not finished.
        try {
            Intent intent = new Intent();
            Map<String, Object> data = entryData.getTransData();
            if (data != null) {
                // The transfer map is serialized to a JSON string under trans_data, and the entry
                // title goes under city_name.
                intent.putExtra("trans_data", new JSONObject(data).toJSONString());
            }
            intent.putExtra("city_name", entryData.getTitle());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } catch (Throwable e) {
            UniApi.getLogger().w("CitySelect", e);
        }
    }

    @Override
    public List<CSTabData> getTabList() {
        return tabDataList;
    }

    @Override
    public String getPageTitleName() {
        return cityType == 0 ? "选择出发地" : "选择目的地";
    }

    public static String getNavPageName() {
        return "common_city_select";
    }

    @Override
    public String getBizListSpmC(boolean isOverseaData) {
        return isOverseaData ? "list_oversea" : "list_domestic";
    }

    @Override
    public String getBizSuggestSpmC() {
        return "suggest";
    }

    @Override
    public String getBizType() {
        return "aitrip";
    }

    @Override
    public String getPageName() {
        return "AITripCitySelect";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.13165409.0.0";
    }
}
