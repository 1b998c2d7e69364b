// Stand-in for the UC web view SDK's GlobalSettings (com.uc.webview.export.extension): a store of
// process-wide core settings by key; what is set is read back.
package com.uc.webview.export.extension;

import java.util.concurrent.ConcurrentHashMap;

public class GlobalSettings {
    private static final ConcurrentHashMap<String, Object> sValues = new ConcurrentHashMap<>();

    private GlobalSettings() {
    }

    public static void set(String key, boolean value) {
        sValues.put(key, value);
    }

    public static void set(String key, int value) {
        sValues.put(key, value);
    }

    public static void set(String key, String value) {
        sValues.put(key, value);
    }

    public static boolean getBoolValue(String key) {
        Object v = sValues.get(key);
        return v instanceof Boolean && (Boolean) v;
    }

    public static int getIntValue(String key) {
        Object v = sValues.get(key);
        return v instanceof Integer ? (Integer) v : 0;
    }

    public static String getStringValue(String key) {
        Object v = sValues.get(key);
        return v == null ? null : String.valueOf(v);
    }
}
