// Stand-in for the AliUser sign-in SDK's UserTrackAdapter: control clicks go to the UT analytics
// tracker as control hits.
package com.ali.user.mobile.log;

import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

public class UserTrackAdapter {

    public static void sendControlUT(String page, String controlName) {
        control(page, null, controlName);
    }

    public static void control(String page, String spm, String controlName) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page, controlName);
        if (!TextUtils.isEmpty(spm)) {
            Map<String, String> properties = new HashMap<>();
            properties.put("spm", spm);
            builder.setProperties(properties);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
