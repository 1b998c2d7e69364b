/*
 * Decides whether a tracking event is suppressed, using one static rule map that setFilterRule
 * fills and filter reads.
 */
package com.taobao.trip.common.api.utfilter;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Trip里面需要对ut做一些过滤，
 * 需要业务配置才能上报ut的，可以在这里过滤掉
 */
public class UtFilter {

    private static final String TAG = "UtFilter";

    /**
     * Rules merge in through setFilterRule, later values overwrite earlier ones, and no entry is
     * ever removed.
     */
    private static Map<String, Object> filterRules = new HashMap<String, Object>();

    public static boolean filter(String utName) {
        UniApi.getLogger().d(TAG, "utname:" + utName);
        // Returns true only when the name's rule equals "close"; a missing name or any other value
        // lets the event through.
        if (!filterRules.containsKey(utName)) {
            UniApi.getLogger().d(TAG, "utopen:" + utName);
            return false;
        }
        if ("close".equals(filterRules.get(utName))) {
            UniApi.getLogger().d(TAG, "utclose:" + utName);
            return true;
        } else {
            UniApi.getLogger().d(TAG, "utopen:" + utName);
            return false;
        }
    }

    public static void setFilterRule(Map<String, Object> map) {
        UniApi.getLogger().d(TAG, "setRule:" + JSONObject.toJSONString(map));
        filterRules.putAll(map);
    }

}
