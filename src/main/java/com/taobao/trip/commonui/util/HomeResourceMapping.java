/*
 * Looks up strings in a public static map shared by all callers; a null or empty key returns null
 * without touching the map.
 */
package com.taobao.trip.commonui.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class HomeResourceMapping {

    public static Map<String, String> map = new HashMap<String, String>();

    public static String getResource(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return map.get(key);
    }
}
