/*
 * City picker settings for the "home" business: a single "城市选择" tab, a page title that depends on
 * whether a departure or a destination is being chosen, and fixed tracking names. The constructor
 * fills the tab list. parseIntent reads the city type, and getPageTitleName uses it afterwards. A
 * click on a city returns that city's title, plus its transfer data as JSON when it has any, to
 * the calling activity and then closes the picker.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.home;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.cityselect.CSComponentFactory;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.modules.bus.component.CSBusLocationComponent;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeCSProxy extends BaseCSProxy {
    static {
        // Runs once, when the class is first loaded, so the bus location component serves the
        // "location" slot of the "home" business before any page asks for it.
        CSComponentFactory.registerCSComponent("home", "location", CSBusLocationComponent.class);
    }

    /**
     * Filled once in the constructor and returned as-is by getTabList.
     */
    private List<CSTabData> tabDataList = new ArrayList<>(1);
    // 0: 出发地, 其他: 目的地
    private int cityType = 0;

    public HomeCSProxy(Activity activity) {
        super(activity);
        tabDataList.addAll(getDefTabList());
    }

    public static String getNavPageName() {
        // Reads the page name from the config center and falls back to "common_city_select" when
        // the key is absent.
        return UniApi.getConfigCenter().getString("zenvelix_city_select_page_name_config", "home", "common_city_select");
    }

    private List<CSTabData> getDefTabList() {
        List<CSTabData> tabDataList = new ArrayList<>();
        CSTabData tabData = new CSTabData();
        tabData.title = "城市选择";
        tabData.request.bizType = getBizType();
        tabDataList.add(tabData);
        return tabDataList;
    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // A missing extra gives 0, so the title defaults to "选择出发地"; any non-zero value, such as 1
        // or 2, gives "选择目的地".
        cityType = intent.getIntExtra("ad_city_type", 0);
    }

    @Override
    public void onCityClick(CityEntryData cityEntryData) {
        // Lets the base class act on the click first, then sets the RESULT_OK result and finishes
        // the activity. Without a transfer map, only "station_name" is returned.
        super.onCityClick(cityEntryData);
        Intent returnIntent = new Intent();
        Map<String, Object> transData = cityEntryData.getTransData();
        if (transData != null) {
            returnIntent.putExtra("trans_data", new JSONObject(transData).toJSONString());
        }
        returnIntent.putExtra("station_name", cityEntryData.getTitle());
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }

    @Override
    public List<CSTabData> getTabList() {
        return tabDataList;
    }

    @Override
    public String getBizType() {
        return "home";
    }

    @Override
    public String getPageName() {
        return "Page_Home_CityList";
    }

    @Override
    public String getPageTitleName() {
        if (cityType == 0) {
            return "选择出发地";
        }
        return "选择目的地";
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
        return "181.28050332.0.0";
    }
}
