/*
 * Configures the flight city-select page and turns a picked entry into a result for the caller.
 * The static block registers the flight components, and the constructor builds tabs from a
 * config-center JSON string or a domestic/international default. parseIntent reads the launch
 * extras that later steer onCityClick and the title. When isSingleSeclectCity() is true, a pick is
 * checked, may open a web page, and otherwise is written into the result intent before the
 * activity finishes. Otherwise the pick becomes a JSON object filled by setCityInfo and passed to
 * OnChangeCityListener, and a preselected single city can be loaded from an intent into
 * mSingleCityArray.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.cityselect.CSComponentFactory;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.CSFlightAlphabetIndexComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.CSFlightCountryGridComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.CSFlightDefSuggestComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.CSFlightGridComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.CSFlightHistoryComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.CSFlightImageGridComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.CSFlightLocationComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.CSFlightSuggestTopicComponent;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.location.LocationManager;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlightCSProxy extends BaseCSProxy {
    private static final String DATA_TYPE_COUNTRY = "country";
    private static final String DATA_TYPE_CITY = "city";
    private static final String DATA_TYPE_TOPIC = "topic";

    private static final String INTENT_KEY_SELECT_MODE = "biz_mode";
    private static final int BIZ_MODE_INCLUDE_COUNTRY = 0;
    private static final int BIZ_MODE_FILTER_COUNTRY = 1;
    //错误提示
    private static final String UNSUPPORTED_COUNTRY_TOAST = "unsupported_country_toast";
    //城市类型：出发/目的
    private static final String INTENT_KEY_CITY_TYPE = "city_type";
    //本地化ID
    private static final String INTENT_KEY_DIVISION_ID = "division_id";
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
    //模版数据:模版类型
    private static final String INTENT_KEY_TOPIC_TYPE = "topic_type";
    //模版数据:模版码
    private static final String INTENT_KEY_TOPIC_CODE = "topic_code";
    //单程已选城市
    private static final String INTENT_KEY_SELECTED_CITY = "selected_city";
    /**
     * Extra holding the code that goes with selected_city; it is read by setSingleCityList and
     * setCityInfo(JSONObject, Intent).
     */
    private static final String INTENT_KEY_SELECTED_CITY_CODE = "selected_city_code";

    private static final String DATA_C_TYPE_DOMESTIC = "DOMESTIC";//国内
    private static final String DATA_C_TYPE_OVERSEA = "INTER";//国际

    private static final int REGION_DOMESTIC = 0;
    private static final int REGION_OVERSEA = 1;
    private static final int REGION_COUNTRY = 2;
    /**
     * Raw biz_mode extra kept for getBizMode; 0, which is also the default when the extra is
     * absent, allows country picks.
     */
    private int bizMode;
    /**
     * Toast text for a refused country. It is taken from the intent and replaced with a built-in
     * message the first time it is needed and found empty.
     */
    private String mUnsupportedCountryToast;

    public static String getNavPageName() {
        // The page name comes from the config center under the flight key, falling back to
        // common_city_select when unset.
        return UniApi.getConfigCenter().getString("zenvelix_city_select_page_name_config", "flight", "common_city_select");
    }

    /**
     * 多程城市key
     */
    private static final String MULTIPLE_CITY_KEY_DATA = "multiple_city_data";
    /**
     * Keys of the per-city JSON objects built for multi-select picks and for the preselected
     * single city: display name, code and type.
     */
    private static final String MULTIPLE_CITY_NAME = "mName";
    private static final String MULTIPLE_CITY_CODE = "mIataCode";
    private static final String MULTIPLE_CITY_TYPE = "mType";
    private List<CSTabData> tabDataList = new ArrayList<>(2);
    private boolean canClickCountry = true;
    private int cityType = 0;
    /**
     * 多程城市数据
     */
    private JSONArray mMultipleCityArray = new JSONArray();
    /**
     * Final and only cleared in place, so a reference taken from getSingleCityArray stays current.
     * setSingleCityList leaves it holding at most one entry.
     */
    private final JSONArray mSingleCityArray = new JSONArray();
    /**
     * 列表数据是否缓存
     */
    private boolean mIsListDataUseCache = true;

    /**
     * 将数据通过接口返回
     */
    public OnChangeCityListener onChangeCityListener;

    /**
     * 是否通过新Api返回字段
     */
    public boolean isUseNewApi = false;

    /**
     * 是否隐藏多选切换头部
     */
    public boolean isHideMultipleSelectHeaderView = false;

    static {
        // Runs once at class load, mapping each component key under the flight business type to
        // its class before any page is built.
        CSComponentFactory.registerCSComponent("flight", "location", CSFlightLocationComponent.class);
        CSComponentFactory.registerCSComponent("flight", "alphabetIndex", CSFlightAlphabetIndexComponent.class);
        CSComponentFactory.registerCSComponent("flight", "suggest_topic", CSFlightSuggestTopicComponent.class);
        CSComponentFactory.registerCSComponent("flight", "grid", CSFlightGridComponent.class);
        CSComponentFactory.registerCSComponent("flight", "history", CSFlightHistoryComponent.class);
        CSComponentFactory.registerCSComponent("flight", "countryGrid", CSFlightCountryGridComponent.class);
        CSComponentFactory.registerCSComponent("flight", "imageGrid", CSFlightImageGridComponent.class);
        CSComponentFactory.registerCSComponent("flight", "defSuggest", CSFlightDefSuggestComponent.class);
    }

    public FlightCSProxy(Activity activity) {
        super(activity);
        try {
            // Expects a JSON array of CSTabData under flight_tab_list. An empty value skips
            // parsing, and a parse failure is only logged, leaving the list empty for the fallback
            // below.
            String ret = UniApi.getConfigCenter().getString("zenvelix_city_select_page_name_config", "flight_tab_list", null);
            if (!TextUtils.isEmpty(ret)) {
                List<CSTabData> list = JSON.parseArray(ret, CSTabData.class);
                if (list != null && list.size() > 0) {
                    tabDataList.addAll(list);
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().w("CitySelect", e);
        }
        if (tabDataList.size() == 0) {
            // The default is two tabs, domestic (region 0) then international (region 1), so the
            // index 1 that parseIntent may select exists.
            tabDataList.addAll(getDefTabList());
        }
    }

    /**
     * 列表数据是否使用缓存
     */
    public boolean isListDataUseCache() {
        return mIsListDataUseCache;
    }

    public void setListDataUseCache(boolean listDataUseCache) {
        mIsListDataUseCache = listDataUseCache;
    }

    @Override
    public void parseIntent(Intent data) {
        super.parseIntent(data);
        int cType = data.getIntExtra(INTENT_KEY_CITY_TYPE, 0);
        // City type 1 or 2 starts on the tab at index 1, which with the default tabs is the
        // international one.
        if (cType == 1 || cType == 2) {
            setInitTabSelectIndex(1);
        }
        bizMode = data.getIntExtra(INTENT_KEY_SELECT_MODE, BIZ_MODE_INCLUDE_COUNTRY);
        // Any biz_mode other than 0 disallows country picks on the single-select path of
        // onCityClick.
        canClickCountry = bizMode == BIZ_MODE_INCLUDE_COUNTRY;
        // cityType comes from ad_city_type. It drives the title and decides whether
        // setCityInfo(JSONObject, Intent) stores the preselected value as a country (2) or as a
        // city.
        cityType = data.getIntExtra("ad_city_type", 0);

        String mMultipleStr = data.getStringExtra(MULTIPLE_CITY_KEY_DATA);
        isHideMultipleSelectHeaderView = data.getBooleanExtra("isHideMultipleSelectHeaderView", false);
        // The multi-city array is only replaced when the extra exists; otherwise the empty array
        // from construction is kept. After a replacement, references obtained earlier from
        // getMultipleCityList no longer point at it.
        if (mMultipleStr != null) {
            mMultipleCityArray = JSON.parseArray(mMultipleStr);
        }
        mUnsupportedCountryToast = data.getStringExtra(UNSUPPORTED_COUNTRY_TOAST);
    }

    private List<CSTabData> getDefTabList() {
        List<CSTabData> list = new ArrayList<>();

        CSTabData tabData1 = new CSTabData();
        tabData1.title = "国内";
        tabData1.request.region = REGION_DOMESTIC;
        tabData1.request.bizType = getBizType();
        list.add(tabData1);

        CSTabData tabData2 = new CSTabData();
        tabData2.title = "国际/中国港澳台";
        tabData2.request.region = REGION_OVERSEA;
        tabData2.request.bizType = getBizType();
        list.add(tabData2);
        return list;
    }

    @Override
    public void onCityClick(CityEntryData entryData) {
        // isSingleSeclectCity() chooses between returning a result at once and handing the pick to
        // the multi-select listener.
        if (isSingleSeclectCity()) {
            if (!canClickCountry && entryData != null && entryData.getSearchPoiType() == 2) {
                // The fallback text is written back into the field, so later refusals reuse it
                // without another check.
                if (TextUtils.isEmpty(mUnsupportedCountryToast)) {
                    mUnsupportedCountryToast = "多程类型不能选择国家";
                }
                UIHelper.toast(getActivity(), mUnsupportedCountryToast, Toast.LENGTH_SHORT);
                return;
            }
            super.onCityClick(entryData);

            try {
                // Null or disabled entries stop here, after the base handling above has already
                // run.
                if (entryData == null || !entryData.isEnableClick()) {
                    return;
                }
                // An entry with a jump URL opens the web view page instead of returning a result,
                // and the city page stays open.
                if (!TextUtils.isEmpty(entryData.getJumpUrl())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", entryData.getJumpUrl());
                    UniApi.getNavigator().openPage(getActivity(), "page://act_webview", bundle);
                    return;
                }

                // Nothing is returned when the activity is missing or already finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // An entry without an IATA code is still returned, but it is first reported
                    // with the entry and current location as JSON. A failure of that report is
                    // only logged, so the result still goes out.
                    if (TextUtils.isEmpty(entryData.getIataCode())) {
                        //打点 机场错误数据
                        try {
                            Map<String, String> stringMap = new HashMap<String, String>(2);
                            stringMap.put("city_info", JSON.toJSONString(entryData));
                            LocationManager locationManager = LocationManager.getInstance();
                            if (locationManager != null) {
                                stringMap.put("gps_info", JSON.toJSONString(locationManager.getLocation()));
                            }
                            String eventName = "";
                            // The event name follows getFromPage: 1 is a list choice, 2 a GPS city
                            // and 3 a search result; any other value leaves the name empty.
                            switch (entryData.getFromPage()) {
                                case 1:
                                    eventName = "choose_city_has_err";
                                    break;
                                case 2:
                                    eventName = "gps_city_has_err";
                                    break;
                                case 3:
                                    eventName = "search_city_has_err";
                                    break;
                            }
                            UniApi.getUserTracker().trackCommitEvent(eventName, null, stringMap);
                        } catch (Exception ee) {
                            UniApi.getLogger().d("FlightCSProxy", ee.getMessage());
                        }
                    }
                    Intent intent = new Intent();
                    String code;
                    // The IATA code is preferred over the generic code, but isUseNewApi always
                    // sends getCode. Example: IATA A with code X sends A, or X under isUseNewApi;
                    // an empty IATA with code X sends X either way.
                    if (!TextUtils.isEmpty(entryData.getIataCode())) {
                        code = entryData.getIataCode();
                    } else {
                        code = entryData.getCode();
                    }

                    if (isUseNewApi) {
                        code = entryData.getCode();
                    }
                    // An entry counts as a country when either its search POI type or its POI type
                    // is 2. The chosen code then goes under country_code rather than iata_code.
                    if (entryData.getSearchPoiType() == 2 || entryData.getPoiType() == 2) {
                        intent.putExtra(INTENT_KEY_COUNTRY_NAME, entryData.getTitle());
                        intent.putExtra(INTENT_KEY_COUNTRY_CODE, code);
                        intent.putExtra(INTENT_KEY_DATA_TYPE, DATA_TYPE_COUNTRY);
                    } else {
                        intent.putExtra(INTENT_KEY_CITY_NAME, entryData.getTitle());
                        intent.putExtra(INTENT_KEY_IATA_CODE, code);
                        intent.putExtra(INTENT_KEY_DATA_TYPE, DATA_TYPE_CITY);
                    }
                    if (!TextUtils.isEmpty(entryData.getDivisionId())) {
                        intent.putExtra(INTENT_KEY_DIVISION_ID, entryData.getDivisionId());
                    }
                    // The result's city_type extra carries the entry's region, not its POI type.
                    intent.putExtra(INTENT_KEY_CITY_TYPE, entryData.getRegion());

                    try {
                        if (entryData.getExtraData() != null) {
                            // Extra data is serialized to a JSON string under exta_data_to. A
                            // serialization failure is logged and the result is still returned.
                            intent.putExtra("exta_data_to", com.alibaba.fastjson.JSONObject.toJSONString(entryData.getExtraData()));
                        }
                    } catch (Throwable e) {
                        UniApi.getLogger().w("CitySelect", e);
                    }

                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            } catch (Throwable e) {
                UniApi.getLogger().w("CitySelect", e);
            }
        } else {
            if (entryData != null) {
                // On the multi-select path, the base handling runs only under isUseNewApi and only
                // for entries with no topic type.
                if (isUseNewApi && TextUtils.isEmpty(entryData.getTopicType())) {
                    super.onCityClick(entryData);
                }
                com.alibaba.fastjson.JSONObject mCityInfo = new com.alibaba.fastjson.JSONObject();
                // Display name priority is extraData cityName, then shortName, then the entry
                // title. For example, extraData holding only shortName S with title T gives S.
                if (entryData.getExtraData() != null && entryData.getExtraData().containsKey("cityName")) {
                    mCityInfo.put(MULTIPLE_CITY_NAME, entryData.getExtraData().get("cityName"));
                } else if (entryData.getExtraData() != null && entryData.getExtraData().containsKey("shortName")) {
                    mCityInfo.put(MULTIPLE_CITY_NAME, entryData.getExtraData().get("shortName"));
                } else {
                    mCityInfo.put(MULTIPLE_CITY_NAME, entryData.getTitle());
                }

                // mIataCode always holds getCode here, while setCityInfo below adds iata_code or
                // country_code, preferring the IATA code.
                mCityInfo.put(MULTIPLE_CITY_CODE, entryData.getCode());
                // The type is extraData labelType when present, otherwise the search POI type.
                if (entryData.getExtraData() != null && entryData.getExtraData().containsKey("labelType")) {
                    mCityInfo.put(MULTIPLE_CITY_TYPE, entryData.getExtraData().get("labelType"));
                } else {
                    mCityInfo.put(MULTIPLE_CITY_TYPE, entryData.getSearchPoiType());
                }
                mCityInfo.put("region", entryData.getRegion());
                setCityInfo(mCityInfo, entryData);
                // The object is built for every non-null entry but only delivered when a listener
                // is set and the entry is clickable.
                if (onChangeCityListener != null && entryData.isEnableClick()) {
                    onChangeCityListener.onSelectCityChange(mCityInfo);
                }
            }
        }
    }


    /**
     * Adds result keys to an existing object. Unlike onCityClick, isUseNewApi does not change the
     * code chosen here: the IATA code still wins when present.
     */
    public void setCityInfo(com.alibaba.fastjson.JSONObject mCityInfo, CityEntryData entryData) {
        String code;
        if (!TextUtils.isEmpty(entryData.getIataCode())) {
            code = entryData.getIataCode();
        } else {
            code = entryData.getCode();
        }
        // city_type here holds the search POI type, whereas the single-select result intent puts
        // the region under the same key.
        mCityInfo.put(INTENT_KEY_CITY_TYPE, entryData.getSearchPoiType());
        //模版
        if (!TextUtils.isEmpty(entryData.getTopicType())) {
            // Topic entries store their generic code as topic_code, and the key is omitted when
            // that code is empty.
            if (!TextUtils.isEmpty(entryData.getCode())) {
                mCityInfo.put(INTENT_KEY_TOPIC_CODE, entryData.getCode());
            }
            if (!TextUtils.isEmpty(entryData.getTopicType())) {
                mCityInfo.put(INTENT_KEY_TOPIC_TYPE, entryData.getTopicType());
            }
            mCityInfo.put(INTENT_KEY_DATA_TYPE, DATA_TYPE_TOPIC);

        } else if (entryData.getSearchPoiType() == 2) {
            mCityInfo.put(INTENT_KEY_COUNTRY_NAME, entryData.getTitle());
            mCityInfo.put(INTENT_KEY_COUNTRY_CODE, code);
            mCityInfo.put(INTENT_KEY_DATA_TYPE, DATA_TYPE_COUNTRY);
        } else {
            mCityInfo.put(INTENT_KEY_CITY_NAME, entryData.getTitle());
            mCityInfo.put(INTENT_KEY_IATA_CODE, code);
            mCityInfo.put(INTENT_KEY_DATA_TYPE, DATA_TYPE_CITY);
        }

        if (!TextUtils.isEmpty(entryData.getDivisionId())) {
            mCityInfo.put(INTENT_KEY_DIVISION_ID, entryData.getDivisionId());
        }

        try {
            // Same exta_data_to serialization as the single-select result; a failure is only
            // logged and the other keys stay set.
            if (entryData.getExtraData() != null) {
                mCityInfo.put("exta_data_to", com.alibaba.fastjson.JSONObject.toJSONString(entryData.getExtraData()));
            }
        } catch (Throwable e) {
            UniApi.getLogger().w("CitySelect", e);
        }
    }

    /**
     * 根据Intent设置单程已选城市列表
     */
    public void setSingleCityList(Intent mIntent) {
        // Clearing first keeps the array to at most one city, and an intent without selected_city
        // leaves it empty.
        mSingleCityArray.clear();
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        if (mIntent.getStringExtra(INTENT_KEY_SELECTED_CITY) != null) {
            // The type defaults to -1 when city_type is missing.
            int selectedType = mIntent.getIntExtra(INTENT_KEY_CITY_TYPE, -1);
            String code = mIntent.getStringExtra(INTENT_KEY_SELECTED_CITY_CODE);
            object.put(MULTIPLE_CITY_NAME, mIntent.getStringExtra(INTENT_KEY_SELECTED_CITY));
            object.put(MULTIPLE_CITY_CODE, code);
            object.put(MULTIPLE_CITY_TYPE, selectedType);
            setCityInfo(object, mIntent);
            mSingleCityArray.add(object);
        }
    }

    /**
     * Country or city is decided by the cityType field set in parseIntent, not by the intent
     * passed in, so parseIntent should have run first. With cityType other than 2 the value is
     * stored as a city.
     */
    public void setCityInfo(com.alibaba.fastjson.JSONObject object, Intent mIntent) {
        object.put(INTENT_KEY_CITY_TYPE, mIntent.getIntExtra(INTENT_KEY_CITY_TYPE, -1));
        if (cityType == 2) {
            object.put(INTENT_KEY_COUNTRY_NAME, mIntent.getStringExtra(INTENT_KEY_SELECTED_CITY));
            object.put(INTENT_KEY_COUNTRY_CODE, mIntent.getStringExtra(INTENT_KEY_SELECTED_CITY_CODE));
            object.put(INTENT_KEY_DATA_TYPE, DATA_TYPE_COUNTRY);
        } else {
            object.put(INTENT_KEY_CITY_NAME, mIntent.getStringExtra(INTENT_KEY_SELECTED_CITY));
            object.put(INTENT_KEY_IATA_CODE, mIntent.getStringExtra(INTENT_KEY_SELECTED_CITY_CODE));
            object.put(INTENT_KEY_DATA_TYPE, DATA_TYPE_CITY);
        }

        // division_id is copied only when non-empty. exta_data_from is already a string and goes
        // under exta_data_to unchanged.
        if (!TextUtils.isEmpty(mIntent.getStringExtra("division_id"))) {
            object.put(INTENT_KEY_DIVISION_ID, mIntent.getStringExtra("division_id"));
        }

        try {
            if (mIntent.getStringExtra("exta_data_from") != null) {
                object.put("exta_data_to", mIntent.getStringExtra("exta_data_from"));
            }
        } catch (Throwable e) {
            UniApi.getLogger().w("CitySelect", e);
        }
    }

    /**
     * Returns the live array itself, so callers see later clears and loads.
     */
    public JSONArray getSingleCityArray() {
        return mSingleCityArray;
    }

    public void clearSingleCityArray() {
        if (mSingleCityArray.size() != 0) {
            mSingleCityArray.clear();
        }
    }

    public void changeCityListener(OnChangeCityListener listener) {
        onChangeCityListener = listener;
    }

    public int getBizMode() {
        return bizMode;
    }

    /**
     * Returns whatever array instance is current, which parseIntent may have replaced.
     */
    public JSONArray getMultipleCityList() {
        return mMultipleCityArray;
    }

    public void clearMultipleCityArray() {
        if (mMultipleCityArray != null) {
            mMultipleCityArray.clear();
        }
    }

    @Override
    public List<CSTabData> getTabList() {
        return tabDataList;
    }

    @Override
    public String getPageTitleName() {
        // ad_city_type 0, or absent, titles the page for departure; any other value titles it for
        // destination.
        return cityType == 0 ? "选择出发地" : "选择目的地";
    }

    @Override
    public Map<String, Object> getListRequestExtParam() {
        // Both list and suggest requests send getExtaDataFrom() under extraData, in a new map
        // built on each call.
        Map<String, Object> extParam = new HashMap<>(1);
        extParam.put("extraData", getExtaDataFrom());
        return extParam;
    }

    @Override
    public Map<String, Object> getSuggestRequestExtParam() {
        Map<String, Object> extParam = new HashMap<>(1);
        extParam.put("extraData", getExtaDataFrom());
        return extParam;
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
        return "flight";
    }

    @Override
    public String getPageName() {
        return "FlightCitySelect";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.13165409.0.0";
    }

    @Override
    public String getSearchBarText() {
        return "搜索机场/城市/国家中英文或名称";
    }

    /**
     * 选择城市的回调接口
     */
    public interface OnChangeCityListener {
        /**
         * 当选择城市变化时
         */
        void onSelectCityChange(com.alibaba.fastjson.JSONObject selectCityObj);
    }
}
