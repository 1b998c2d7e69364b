// Stand-in for the UC web view SDK's UCCore (com.uc.webview.export.extension): global options and
// core events. No UC core runs here; options are kept and events are kept by id so that what was
// handed in can be read back.
package com.uc.webview.export.extension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UCCore {
    private static final ConcurrentHashMap<String, Object> sOptions = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Integer, Object> sEvents = new ConcurrentHashMap<>();

    private UCCore() {
    }

    public static void setGlobalOption(String key, Object value) {
        if (key != null && value != null) {
            sOptions.put(key, value);
        }
    }

    public static Object getGlobalOption(String key) {
        return sOptions.get(key);
    }

    public static Object notifyCoreEvent(int type, Object params) {
        if (params != null) {
            sEvents.put(type, params);
        }
        return null;
    }

    public static Object getCoreEvent(int type) {
        return sEvents.get(type);
    }
}
