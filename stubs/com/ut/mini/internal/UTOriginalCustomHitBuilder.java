// Stand-in for the UT SDK's raw custom hit builder: a hit with page, event id, three args and properties.
package com.ut.mini.internal;

import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

import java.util.Map;

public class UTOriginalCustomHitBuilder extends UTHitBuilders.UTHitBuilder {
    public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2, String arg3,
                                      Map<String, String> args) {
        if (args != null) {
            fields.putAll(args);
        }
        if (page != null) {
            fields.put(UTTracker.FIELD_PAGE, page);
        }
        fields.put(UTTracker.FIELD_EVENT_ID, String.valueOf(eventId));
        fields.put(UTTracker.FIELD_ARG1, arg1);
        fields.put(UTTracker.FIELD_ARG2, arg2);
        fields.put(UTTracker.FIELD_ARG3, arg3);
    }
}
