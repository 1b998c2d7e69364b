package com.taobao.trip.common.api.configcenter;

import mivevan.android.uniapi.UniApi;

/**
 * The older entry to the remote config: each read goes to the app's ConfigCenter.
 */
public class TripConfigCenter {
    private static final TripConfigCenter sInstance = new TripConfigCenter();

    private TripConfigCenter() {
    }

    public static TripConfigCenter getInstance() {
        return sInstance;
    }

    /**
     * Nothing is cached here. Every call goes through UniApi.getConfigCenter(), and defaultValue
     * is passed on unchanged for it to fall back to.
     */
    public boolean getBoolean(String group, String key, boolean defaultValue) {
        return UniApi.getConfigCenter().getBoolean(group, key, defaultValue);
    }

    public String getString(String group, String key, String defaultValue) {
        return UniApi.getConfigCenter().getString(group, key, defaultValue);
    }
}
