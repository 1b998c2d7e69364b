/*
 * Shared key strings for the corp id, the bottom bar data and the tab page bundle entry.
 */
package com.taobao.trip.home.utils;

public class Constants {

    public static final String SP_KEY_CROP_ID = "alibtrip_corpid";
    public static final String SP_KEY_BOTTOM_BAR_DATA = "alibtrip_bottom_bar_data";

    public static final String BUNDLE_KEY_TAB_PAGE = "tab_page";
}
