// Stand-in for BehaviX's switch centre (com.taobao.android.behavix.behavixswitch.BehaviXSwitch):
// returns the switches that were put in it; user tracking is on unless switched off.
package com.taobao.android.behavix.behavixswitch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BehaviXSwitch {
    private static final Map<String, String> SWITCHES = new ConcurrentHashMap<>();

    public static void putSwitch(String key, String value) {
        SWITCHES.put(key, value);
    }

    public static String getSwitch(String key, String defaultValue) {
        String value = SWITCHES.get(key);
        return value == null ? defaultValue : value;
    }

    public static boolean isEnableUserTrack() {
        return Boolean.parseBoolean(getSwitch("enableUserTrack", "true"));
    }
}
