/*
 * Hotel picker for fast booking: domestic only, with its own config keys, the biz type
 * "hotel_fast" and no list cache. List and suggest requests carry the intent's seller id when one
 * is present. Because the history keys are built from getBizType, this picker keeps a history
 * apart from the plain hotel picker, for example "hotel_fast0" instead of "hotel0".
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelFastBookCSProxy extends HotelCSProxy {
    /**
     * Reads the "hotel_fast" key and falls back to "common_city_select".
     */
    public static String getNavPageName() {
        return UniApi.getConfigCenter().getString("zenvelix_city_select_page_name_config", "hotel_fast", "common_city_select");
    }

    public HotelFastBookCSProxy(Activity activity) {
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
        String tabListData =  UniApi.getConfigCenter().getString("zenvelix_city_select_page_name_config", "hotel_fast_tab_list", null);
        if (!TextUtils.isEmpty(tabListData)) {
            return JSON.parseArray(tabListData, CSTabData.class);
        }
        return null;
    }

    @Override
    public boolean isListDataUseCache() {
        return false;
    }

    @Override
    public Map<String, Object> getListRequestExtParam() {
        return getSellerIdParam();
    }

    @Override
    public Map<String, Object> getSuggestRequestExtParam() {
        return getSellerIdParam();
    }

    /**
     * Reads the inherited intent on each call. It returns null when "sellerId" is missing or
     * empty, so no extra parameter is sent, and otherwise a one-entry map.
     */
    private Map<String, Object> getSellerIdParam() {
        String sellerId = intent.getStringExtra("sellerId");
        Map<String, Object> params = null;
        if (!TextUtils.isEmpty(sellerId)) {
            params = new HashMap<>(1);
            params.put("sellerId", sellerId);
        }
        return params;
    }



    @Override
    public String getBizType() {
        return "hotel_fast";
    }

    @Override
    public int getSuggestRegion() {
        return REGION_DOMESTIC;
    }
}
