// Stand-in for the config centre SDK's (com.taobao.wswitch) tracking helper: hands each event on to the
// UT tracker as a hit with the page, event id and args.
package com.taobao.wswitch.util;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;

import java.util.HashMap;
import java.util.Map;

public class UserTrackUtil {

    public static void log(String page, int eventId, String arg1, String arg2) {
        log(page, eventId, arg1, arg2, null);
    }

    public static void log(String page, int eventId, String arg1, String arg2, String arg3, String... args) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put(UTTracker.FIELD_PAGE, page);
        hit.put(UTTracker.FIELD_EVENT_ID, String.valueOf(eventId));
        if (arg1 != null) {
            hit.put(UTTracker.FIELD_ARG1, arg1);
        }
        if (arg2 != null) {
            hit.put(UTTracker.FIELD_ARG2, arg2);
        }
        if (arg3 != null) {
            hit.put(UTTracker.FIELD_ARG3, arg3);
        }
        if (args != null && args.length > 0) {
            hit.put("args", android.text.TextUtils.join(",", args));
        }
        try {
            UTAnalytics.getInstance().getDefaultTracker().send(hit);
        } catch (Throwable t) {
            LogUtil.Loge("ConfigContainer", "user track failed", t);
        }
    }
}
