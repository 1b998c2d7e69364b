/*
 * Keeps process-wide named switches in a static concurrent map that callers fill with setSwitch
 * and read with static queries. A switch is on only when its stored value equals the string
 * "open"; any other value, or a missing key, is off.
 */
package com.taobao.trip.common.api;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.uniapi.UniApi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TripSwitcher {
    private static final String TAG = TripSwitcher.class.getSimpleName();
    private static Map<String,Object> sSwitches = new ConcurrentHashMap<>();

    public TripSwitcher() {
    }

    public static boolean isSwitchOn(String key) {
        if (hasSwitch(key) && "open".equals(sSwitches.get(key))) {
            UniApi.getLogger().d(TAG, key + ": ON");
            return true;
        } else {
            UniApi.getLogger().d(TAG, key + ": OFF");
            return false;
        }
    }

    public static boolean hasSwitch(String key) {
        // True for any present key, whatever its value.
        return !sSwitches.containsKey(key)?false:true;
    }

    public static void setSwitch(Map<String,Object> switchData) {
        if(switchData == null) {
            return;
        } else {
            UniApi.getLogger().d(TAG, "setSwitch:" + JSONObject.toJSONString(switchData));
            // New entries overwrite same-named keys and nothing is ever removed. ConcurrentHashMap
            // rejects null keys and values, so an input map holding a null throws
            // NullPointerException.
            sSwitches.putAll(switchData);
        }
    }

    public static String getValue(String key) {
        // Returns null for a missing key; a stored value that is not a String throws
        // ClassCastException.
        return (String) sSwitches.get(key);
    }
}
