/*
 * Hotel picker limited to domestic cities. It reuses the hotel logic but has its own single-tab
 * default and its own config key for tabs. It always suggests in the domestic region and asks the
 * suggest service not to extend keywords. Its list data is cached, its search bar shows its own
 * hint, and its page name is fixed rather than read from config.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;

import mivevan.android.configcenter.ConfigCenter;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 只有境内城市
 */
public class HotelCrossSaleCSProxy extends HotelCSProxy {
    private static final String TAG = "HotelCrossSaleCSProxy";

    public HotelCrossSaleCSProxy(Activity activity) {
        super(activity);
    }

    @Override
    final List<CSTabData> getDefTabList() {
        List<CSTabData> tabDataList = new ArrayList<>();
        CSTabData domesticTabData = new CSTabData();
        domesticTabData.title = "国内(含港澳台)";
        domesticTabData.request.region = REGION_DOMESTIC;
        domesticTabData.request.bizType = getBizType();
        tabDataList.add(domesticTabData);
        return tabDataList;
    }

    @Override
    final List<CSTabData> getOrangeTabList() {
        List<CSTabData> tabList = null;
        ConfigCenter configCenter = UniApi.getConfigCenter();
        String tabListData =  configCenter.getString("zenvelix_city_select_page_name_config", "hotel_cross_sale_tab_list", null);
        if (!TextUtils.isEmpty(tabListData)) {
            try {
                tabList = JSON.parseArray(tabListData, CSTabData.class);
            } catch (Throwable t) {
                UniApi.getLogger().w(TAG, t);
            }
        }
        return tabList;
    }

    @Override
    public Map<String, Object> getSuggestRequestExtParam() {
        Map<String, Object> params = super.getSuggestRequestExtParam();
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("hotelClientParam", "{\"extKeywords\":false}");
        return params;
    }

    @Override
    public boolean isListDataUseCache() {
        return true;
    }

    @Override
    public String getSearchBarText() {
        return "搜索城市中英文或名称";
    }

    @Override
    public int getSuggestRegion() {
        return REGION_DOMESTIC;
    }

    @Override
    public String getBizType() {
        return "hotel";
    }

    /**
     * Hides the parent's static method with a constant instead of a config lookup.
     */
    public static String getNavPageName() {
        return "common_city_select";
    }
}
