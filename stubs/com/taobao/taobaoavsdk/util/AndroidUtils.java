// Stand-in for the Taobao AV SDK's parsing helpers.
package com.taobao.taobaoavsdk.util;

import android.text.TextUtils;

public class AndroidUtils {
    /** Whether value is one of the entries of a config list such as "a,b" or "['a','b']". */
    public static boolean isInList(String value, String list) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(list)) {
            return false;
        }
        for (String entry : list.replaceAll("[\\[\\]{}'\"]", "").split("[,;\\s]+")) {
            if (value.equals(entry.trim())) {
                return true;
            }
        }
        return false;
    }

    public static boolean parseBoolean(String value) {
        return value != null && Boolean.parseBoolean(value.trim());
    }

    public static float parseFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0f;
        }
    }
}
