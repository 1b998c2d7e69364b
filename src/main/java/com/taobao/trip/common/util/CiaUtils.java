package com.taobao.trip.common.util;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Device context attached to anti-cheat (screenshot and screen recording) track events.
 */
public class CiaUtils {
    public static Map<String, String> getCiaArgs(String scene) {
        Map<String, String> args = new HashMap<>();
        // scene is stored as given, null included, since HashMap allows null values.
        args.put("scene", scene);
        args.put("brand", Build.BRAND);
        args.put("model", Build.MODEL);
        args.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        // Epoch milliseconds at the time of the call, as a decimal string.
        args.put("time", String.valueOf(System.currentTimeMillis()));
        return args;
    }
}
