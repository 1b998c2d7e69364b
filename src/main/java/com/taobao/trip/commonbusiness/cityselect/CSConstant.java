/*
 * Shared string and int constants for city selection. These include render and component ids
 * looked up in CSComponentFactory, business types used as keys by CSProxyFactory, departure and
 * destination codes, and keys into remote configuration.
 */
package com.taobao.trip.commonbusiness.cityselect;

/**
 * 选择城市常用常量定义
 *
 */
public class CSConstant {
    public static final String RIDS = "44450";
    public static final String SID = "195545";
    /**
     * Log tag, used by CSProxyFactory when creating a proxy fails.
     */
    public static final String TAG = "CitySelect";

    public static class EXTRA_KEY {
        public static final String PROPERTY = "property";
        public static final String BENEFIT = "benefit";
    }

    public static class SUB_TYPE {
        public static final int CITY_FROM = 0; // 出发点
        public static final int CITY_TO = 1; // 目的地
    }

    /**
     * Keys into CSComponentFactory's general table. MULTI_LINE_GRID is not registered there, so
     * looking it up gives null unless a business registers a class for it.
     */
    public static class RenderType {
        public static final String LIST = "list";
        public static final String GRID = "grid";
        public static final String COUNTRY_GRID = "countryGrid";
        public static final String IMAGE_GRID = "imageGrid";
        public static final String MULTI_LINE_GRID = "multiLineGrid";
        public static final String LIST_MORE_TAG = "listMoreTag";
        public static final String DEF_SUGGEST = "defSuggest";
    }

    /**
     * HISTORY, LOCATION, ALPHABET_INDEX and CITY_INDEX have default component classes in
     * CSComponentFactory; the others rely on per-business registration.
     */
    public static class BizComponentType{
        public static final String HISTORY="history";
        public static final String LOCATION = "location";
        public static final String HOTCITY="hotCity";
        public static final String ALPHABET_INDEX = "alphabetIndex";
        public static final String CITY_INDEX = "cityIndex";
        public static final String ALPHABET = "alphabet";
        public static final String RECOMMEND = "recommend";
        public static final String HOTEL_SUGGEST="hotelSuggest";
        public static final String FLIGHT_TOPIC_SUGGEST="suggest_topic";
    }

    /**
     * Keys into CSProxyFactory. VACATION_HOT_WORD has no built-in proxy class, so getProxy returns
     * null for it unless one is registered.
     */
    public static class BizType {
        public static final String FLIGHT = "flight";
        public static final String HOTEL = "hotel";
        public static final String HOTEL_FAST_BOOK = "hotel_fast";
        public static final String HOTEL_CROSS_SALE = "hotel_cross_sale";
        public static final String TRAIN = "train";
        public static final String TRAINV1 = "trainV1";
        public static final String AITRIP = "aitrip";
        public static final String HOME = "home";
        public static final String VACATION = "vacation";
        public static final String VACATION_HOT_WORD = "vacationHotword";
        public static final String BUS="bus";
    }

    public static class LIST_RENDER_TYPE {
        /**
         * Same string as RenderType.LIST, so the two constants compare equal.
         */
        public static final String LIST = "list";
        public static final String MULTI_LIST = "multiList";
    }

    /**
     * One group name plus one key per business. HOME and VACATION have no key here.
     */
    public static class Config {
        public static final String ORANGE_GROUP_NAME = "zenvelix_city_select_page_name_config";
        public static final String ORANGE_FLIGHT_TAB_DATA_LIST = "flight_tab_list";
        public static final String ORANGE_AITRIP_TAB_DATA_LIST = "aitrip_tab_list";
        public static final String ORANGE_HOTEL_TAB_DATA_LIST = "hotel_tab_list";
        public static final String ORANGE_HOTEL_TAB_FAST_DATA_LIST = "hotel_fast_tab_list";
        public static final String ORANGE_HOTEL_TAB_CROSS_SALE = "hotel_cross_sale_tab_list";
        public static final String ORANGE_TRAIN_TAB_DATA_LIST = "train_tab_list";
        public static final String ORANGE_BUS_TAB_DATA_LIST="bus_tab_list";
    }
}
