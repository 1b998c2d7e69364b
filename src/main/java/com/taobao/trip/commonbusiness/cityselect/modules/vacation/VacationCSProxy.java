package com.taobao.trip.commonbusiness.cityselect.modules.vacation;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.cityselect.CSConstant;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;

import java.util.ArrayList;
import java.util.List;

/**
 * City picker for holidays: one tab; the picked city returns to the caller as JSON under "city",
 * with its name and code.
 */
public class VacationCSProxy extends BaseCSProxy {
    /**
     * Exactly one tab, built in the constructor; no config is read.
     */
    private final List<CSTabData> tabDataList = new ArrayList<>(1);

    public VacationCSProxy(Activity activity) {
        super(activity);
        CSTabData tabData = new CSTabData();
        tabData.title = "城市选择";
        tabData.request.bizType = getBizType();
        tabDataList.add(tabData);
    }

    @Override
    public void onCityClick(CityEntryData cityEntryData) {
        // The base handling runs for every click, even those turned away below.
        super.onCityClick(cityEntryData);
        if (cityEntryData == null || !cityEntryData.isEnableClick()) {
            return;
        }
        Intent returnIntent = new Intent();
        // The whole entry goes as JSON. Name and code also go as plain extras for callers that
        // read only those.
        returnIntent.putExtra("city", JSON.toJSONString(cityEntryData));
        returnIntent.putExtra("city_name", cityEntryData.getTitle());
        returnIntent.putExtra("city_code", cityEntryData.getCode());
        // Result before finish, so the caller receives it.
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }

    @Override
    public List<CSTabData> getTabList() {
        return tabDataList;
    }

    @Override
    public String getBizType() {
        return CSConstant.BizType.VACATION;
    }

    @Override
    public String getPageName() {
        return "Vacation_CityList";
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
        return "181.vacation_city_select.0.0";
    }
}
