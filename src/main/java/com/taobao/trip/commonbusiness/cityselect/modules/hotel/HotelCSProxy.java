/*
 * City picker settings for the hotel business. parseIntent builds the tab list from the intent,
 * then from config, then from defaults. It also reads the initial tab, the A/B info, a flag for
 * the new suggest page and a client parameter object. onCityClick branches on the page the entry
 * came from. Each branch either opens a web page and keeps the picker open, or records the choice
 * in a per-region history and returns the city to the caller before finishing. The tab index
 * doubles as the region number for the suggest region and for the history keys, so the tab order
 * must match the region constants.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.bean.HotelLocation;
import com.taobao.trip.commonbusiness.cityselect.CSComponentFactory;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.DestinationSuggestData;
import com.taobao.trip.commonbusiness.cityselect.manager.CSHistoryManager;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.component.CSHotelLocationComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.component.CSHotelSuggestGeneralComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.component.CSHotelSuggestComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.ZenvelixCitySelectActivity;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSGridComponent;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class HotelCSProxy extends BaseCSProxy {
    static {
        CSComponentFactory.registerCSComponent("hotel", "recommend", CSHotelSuggestGeneralComponent.class);
        CSComponentFactory.registerCSComponent("hotel", "hotCity", CSGridComponent.class);
        CSComponentFactory.registerCSComponent("hotel", "hotelSuggest", CSHotelSuggestComponent.class);
    }

    private static final String INTENT_KEY_CITY_TYPE = "city_type";
    /**
     * Region numbers used in tab requests, in the "city_type" extra and in history keys.
     * Package-private so the subclasses can build their own domestic tab.
     */
    static final int REGION_DOMESTIC = 0;

    private static final int REGION_OVERSEA = 1;
    private static final int REGION_COUNTRY = 2;
    private JSONObject clientParam;
    private String isJumpNewCitySug;
    private List<CSTabData> tabDataList = new ArrayList<>(2);
    private String mAbInfo;

    public static String getNavPageName() {
        return UniApi.getConfigCenter().getString("zenvelix_city_select_page_name_config", "hotel", "common_city_select");
    }

    public HotelCSProxy(Activity activity) {
        super(activity);
    }

    /**
     * Clears the list first, so a repeated call does not stack tabs. The intent's "tabList" wins.
     * Otherwise the configured list is used, and a parse failure is only logged. If both give
     * nothing, the default tabs are used, so the list is never left empty.
     */
    private void setTabDataList(Intent intent) {
        tabDataList.clear();
        List<CSTabData> tabDataList = (List<CSTabData>) intent.getSerializableExtra("tabList");
        if (tabDataList == null || tabDataList.size() <= 0) {
            try {
                tabDataList = getOrangeTabList();
                if (tabDataList != null && tabDataList.size() > 0) {
                    this.tabDataList.addAll(tabDataList);
                }
            } catch (Throwable e) {
                UniApi.getLogger().w("CitySelect", e);
            }
        } else {
            this.tabDataList.addAll(tabDataList);
        }
        if (this.tabDataList.size() == 0) {
            this.tabDataList.addAll(getDefTabList());
        }
    }

    /**
     * Returns null when the config entry is missing or empty. A malformed JSON string throws out
     * of this method, and setTabDataList catches that.
     */
    List<CSTabData> getOrangeTabList() {
        String tabListData = UniApi.getConfigCenter().getString("zenvelix_city_select_page_name_config", "hotel_tab_list", null);
        if (!TextUtils.isEmpty(tabListData)) {
            return JSON.parseArray(tabListData, CSTabData.class);
        }
        return null;
    }

    /**
     * Two tabs in region order, so tab index 0 is domestic and index 1 is overseas, which matches
     * what getSuggestRegion assumes.
     */
    List<CSTabData> getDefTabList() {
        List<CSTabData> tabDataList = new ArrayList<>();
        CSTabData domesticTabData = new CSTabData();
        domesticTabData.title = "国内(含港澳台)";
        domesticTabData.request.region = REGION_DOMESTIC;
        domesticTabData.request.bizType = getBizType();
        tabDataList.add(domesticTabData);
        CSTabData oversizeTabData = new CSTabData();
        oversizeTabData.title = "海外";
        oversizeTabData.request.region = REGION_OVERSEA;
        oversizeTabData.request.bizType = getBizType();
        tabDataList.add(oversizeTabData);
        return tabDataList;
    }

    /**
     * In nearby mode with a client parameter, an entry is marked selected when both its latitude
     * and its longitude match the client's values, compared as strings through isSameDouble.
     * Otherwise the title is compared with the selected text, unless ignoreResELText forces the
     * view to unselected.
     */
    public void setHotelSelectState(View selectView, CityEntryData data, boolean ignoreResELText) {
        if (isNearBy() && clientParam != null) {
            if (HotelLocationManager.isSameDouble(String.valueOf(data.getLatitude()), clientParam.getString("latitude")) &&
                    HotelLocationManager.isSameDouble(String.valueOf(data.getLongitude()), clientParam.getString("longitude"))) {
                selectView.setSelected(true);
            } else {
                selectView.setSelected(false);
            }
        } else {
            if (!ignoreResELText) {
                selectView.setSelected(TextUtils.equals(data.getTitle(), getSelectedText()));
            } else {
                selectView.setSelected(false);
            }
        }
    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        setTabDataList(intent);
        // A city type of 1 (overseas) or 2 (country) opens on the second tab. A missing extra or 0
        // keeps the base class's initial index.
        int cityType = intent.getIntExtra(INTENT_KEY_CITY_TYPE, 0);
        if (cityType == REGION_OVERSEA || cityType == REGION_COUNTRY) {
            setInitTabSelectIndex(1);
        }
        mAbInfo = intent.getStringExtra("abInfo");
        isJumpNewCitySug = intent.getStringExtra("isJumpNewCitySug");
        String clientParamStr = intent.getStringExtra("clientParam");
        // A client parameter that fails to parse is logged and leaves clientParam null, which
        // turns off the coordinate match in setHotelSelectState.
        if (!TextUtils.isEmpty(clientParamStr)) {
            try {
                clientParam = JSON.parseObject(clientParamStr);
            } catch (Throwable tr) {
                UniApi.getLogger().e("CitySelect", tr);
            }
        }
        // Done on every parse, so the hotel location component takes the "location" slot before
        // the page builds its components.
        CSComponentFactory.registerCSComponent("hotel", "location", CSHotelLocationComponent.class);
    }

    @Override
    public void onCityClick(CityEntryData cityEntryData) {
        // Returns without result on a null entry. A fromPage value other than 1, 2 or 3 also does
        // nothing, and the activity stays open.
        if (cityEntryData == null) {
            return;
        }
        switch (cityEntryData.getFromPage()) {
            case 1:
                jumpNormalPage(cityEntryData, cityEntryData.getTitle());
                break;
            case 2:
                // 定位地址：返回经纬度等位置信息
                if (cityEntryData.isAddressLocation()) {

                    HotelLocation location = new HotelLocation();
                    location.isDomestic = cityEntryData.getRegion() == REGION_DOMESTIC;
                    // With title "A" and POI name "B" the address becomes "A,B". If either one is
                    // empty, the entry's info text is used instead.
                    if (!TextUtils.isEmpty(cityEntryData.getTitle()) && !TextUtils.isEmpty(cityEntryData.getPoiName())) {
                        location.address = cityEntryData.getTitle() + "," + cityEntryData.getPoiName();
                    } else {
                        location.address = cityEntryData.getInfo();
                    }
                    location.latitude = cityEntryData.getLatitude();
                    location.longitude = cityEntryData.getLongitude();
                    location.cityName = cityEntryData.getTitle();
                    // A code that is not a number is skipped, so this method sets no cityCode.
                    try {
                        location.cityCode = Integer.parseInt(cityEntryData.getCode());
                    }catch (Exception e){

                    }
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("location", location);
                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    getActivity().finish();
                } else {
                    jumpNormalPage(cityEntryData, cityEntryData.getTitle());
                }
                break;
            case 3:
                if (cityEntryData instanceof DestinationSuggestData) {
                    DestinationSuggestData searchData = (DestinationSuggestData) cityEntryData;
                    // A suggestion with a hotel detail URL opens that URL in a web view, passing
                    // along the A/B info if there is any. The picker is not finished and nothing
                    // is recorded in history.
                    if (!TextUtils.isEmpty(searchData.getHotelDetailUrl())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", searchData.getHotelDetailUrl());
                        bundle.putInt("right_btn_type", 2);
                        if (!TextUtils.isEmpty(mAbInfo)) {
                            bundle.putString("abInfo", mAbInfo);
                        }
                        UniApi.getNavigator().openPage(getActivity(), "page://act_webview", bundle);
                    } else {
                        if (!TextUtils.isEmpty(searchData.getDisplayName())) {
                            // The clone receives the display name as its title, so the history
                            // entry changes while searchData, which is sent back as JSON, keeps
                            // its original title.
                            CityEntryData historyData = searchData.clone();
                            historyData.setTitle(searchData.getDisplayName());
                            getHistoryManager(historyData.getRegion()).addHistoryItem(historyData);
                        }
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("city", JSON.toJSONString(searchData));
                        returnIntent.putExtra("keywords", searchData.getKeyDisplayName());
                        returnIntent.putExtra("city_name", searchData.getDisplayName());
                        returnIntent.putExtra("city_code", searchData.getCode());
                        returnIntent.putExtra("city_type", searchData.getRegion());
                        getActivity().setResult(Activity.RESULT_OK, returnIntent);
                        getActivity().finish();
                    }
                } else {
                    // Entries that are not suggestion objects go through the normal path under
                    // their display name.
                    String title = cityEntryData.getDisplayName();
                    jumpNormalPage(cityEntryData, title);
                }
                break;
        }
    }

    public boolean isJumpNewCitySug() {
        // Only the exact string "true" counts; null or any other value gives false.
        return TextUtils.equals("true", isJumpNewCitySug);
    }

    /**
     * A jump URL opens a web view and keeps the picker open. Otherwise the entry is recorded under
     * the given title in its region's history, skipped if the title is empty, and returned as JSON
     * with name, code and region before the activity finishes.
     */
    private void jumpNormalPage(CityEntryData cityEntryData, String title) {
        if (!TextUtils.isEmpty(cityEntryData.getJumpUrl())) {
            Bundle bundle = new Bundle();
            bundle.putString("url", cityEntryData.getJumpUrl());
            UniApi.getNavigator().openPage(getActivity(), "page://act_webview", bundle);
        } else {
            if (!TextUtils.isEmpty(title)) {
                CityEntryData historyData = cityEntryData.clone();
                historyData.setTitle(title);
                getHistoryManager(historyData.getRegion()).addHistoryItem(historyData);
            }
            Intent returnIntent = new Intent();
            returnIntent.putExtra("city", JSON.toJSONString(cityEntryData));
            returnIntent.putExtra("city_name", title);
            returnIntent.putExtra("city_code", cityEntryData.getCode());
            returnIntent.putExtra("city_type", cityEntryData.getRegion());
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        }
    }

    @Override
    public List<CSTabData> getTabList() {
        return tabDataList;
    }


    @Override
    public int getSuggestRegion() {
        if (getActivity() instanceof ZenvelixCitySelectActivity) {
            return ((ZenvelixCitySelectActivity) getActivity()).getCurrentTabIndex();
        }
        return REGION_DOMESTIC;
    }

    @Override
    public CSHistoryManager getHistoryManager() {
        // The history key joins the biz type and the initial tab index, for example "hotel" + 1 =
        // "hotel1". This matches the per-region key built below, as long as tab order equals
        // region order.
        return CSHistoryManager.getInstance(getBizType() + getInitTabSelectIndex());
    }

    public CSHistoryManager getHistoryManager(int region) {
        return CSHistoryManager.getInstance(getBizType() + region);
    }

    @Override
    public String getBizType() {
        return "hotel";
    }

    @Override
    public String getPageName() {
        return "Hotel_CityList";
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
        return "181.9103324.0.0";
    }
}
