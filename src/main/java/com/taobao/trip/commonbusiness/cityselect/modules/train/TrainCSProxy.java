/*
 * Configures the shared city-select page for picking a train station. The constructor builds a
 * single "城市选择" tab whose request biz type is "train", and parseIntent reads ad_city_type to
 * choose between the departure and arrival page titles. onCityClick returns the chosen entry's
 * title under station_name as the activity result and closes the activity. The remaining overrides
 * return fixed page names and spm strings.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.train;

import android.app.Activity;
import android.content.Intent;

import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class TrainCSProxy extends BaseCSProxy {
    private static final String INTENT_KEY_STATION_NAME = "station_name";

    /**
     * Filled once in the constructor; getTabList returns this same list instance every time.
     */
    private List<CSTabData> tabDataList = new ArrayList<>(1);

    /**
     * Only 0 gives the departure title; any other value gives the arrival title.
     */
    private int cityType = 0; // 0 上车 1 下车

    public TrainCSProxy(Activity activity) {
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
        data.request.bizType = getBizType();

        tabList.add(data);
        return tabList;

    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // A missing extra defaults to 0, so the page falls back to the departure title.
        cityType = intent.getIntExtra("ad_city_type", 0);
    }

    @Override
    public void onCityClick(CityEntryData data) {
        // The base handling runs first; the result then carries only the title, and data must be
        // non-null because getTitle is called on it.
        super.onCityClick(data);
        Intent intent = new Intent();
        intent.putExtra(INTENT_KEY_STATION_NAME,data.getTitle());
        Activity activity = getActivity();
        // The result is set before finish so the calling activity receives RESULT_OK together with
        // the station name.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public List<CSTabData> getTabList() {
        return tabDataList;
    }

    @Override
    public String getPageTitleName() {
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
        return "train";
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
