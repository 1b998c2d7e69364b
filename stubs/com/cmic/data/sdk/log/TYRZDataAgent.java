// Stand-in for China Mobile's event statistics agent (com.cmic.data.sdk), an outside tracking
// service that is not rebuilt: events are kept in memory, in order, and sent nowhere.
package com.cmic.data.sdk.log;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TYRZDataAgent {
    private static String sUserId;
    private static final List<Map<String, String>> sEvents = new ArrayList<>();

    public static synchronized void init(Context context, String appId, String userId) {
        sUserId = userId;
    }

    public static synchronized void onEvent(String eventName, HashMap<String, String> params) {
        Map<String, String> event = new HashMap<>(params);
        event.put("event_name", eventName);
        event.put("tid", sUserId);
        sEvents.add(event);
    }
}
