// Stand-in for the UT SDK's exposure helpers: marks views whose exposures are ignored and records
// a manual exposure as a 2201 hit.
package com.ut.mini.exposure;

import android.view.View;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class ExposureUtils {
    private static final Set<View> IGNORED = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<View, Boolean>()));

    public static void setIgnoreTagForExposureView(View view) {
        if (view != null) {
            IGNORED.add(view);
        }
    }

    public static void clearIgnoreTagForExposureView(View view) {
        if (view != null) {
            IGNORED.remove(view);
        }
    }

    /** Whether the view or one of its parents is marked as ignored. */
    public static boolean isIgnored(View view) {
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (IGNORED.contains(v)) {
                return true;
            }
        }
        return false;
    }

    public static void exposure(String spm, View view, Map<String, Object> args) {
        if (view == null || isIgnored(view)) {
            return;
        }
        Map<String, String> hit = new HashMap<>();
        if (args != null) {
            for (Map.Entry<String, Object> e : args.entrySet()) {
                hit.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        hit.put(UTTracker.FIELD_EVENT_ID, "2201");
        hit.put("spm", spm);
        UTAnalytics.getInstance().getDefaultTracker().send(hit);
    }
}
