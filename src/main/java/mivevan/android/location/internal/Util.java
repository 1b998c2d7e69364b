/*
 * Holds the status and mode string constants used in location analytics, plus helpers that build
 * argument maps and commit them as user-tracker events. The helpers emit three events:
 * `location_event` for a locate attempt, `location_cache` for cache lookups, and
 * `location_distribution` for the distance between results. Where the caller did not supply a page
 * name, the current page name is added.
 */
package mivevan.android.location.internal;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Util
 * <p/>
 *
 */
public class Util {
    //用户跟踪状态
    public static final String UT_SUCCESS = "Success";
    public static final String UT_FAILED = "Fail";
    public static final String UT_NOT_ENABLED = "NotEnabled";
    public static final String UT_NO_PERMISSION = "Denied";

    //用户跟踪定位方式
    public static final String UT_MODE_LOCATION = "current";

    //用户跟踪使用缓存
    public static final String UT_CACHE_HIT = "hit";
    public static final String UT_CACHE_MISS = "miss";
    public static final String UT_CACHE_COUNTRY = "country";
    public static final String UT_CACHE_CITY = "city";
    public static final String UT_CACHE_LATLNG = "location";

    public static boolean mLocationPermission = true;


    /**
     * Reports both timings as 0 and adds no custom arguments.
     */
    public static void doUserTrack(final String status, final String mode) {
        doUserTrack(status, mode, 0L, 0L, null);
    }

    public static void doUserTrack(final String status, final String mode, long deviceLocatingTime, long reverseGeocodingTimer, Map<String, String> customArgs) {
        // Failures are dropped while the network is unavailable.
        if (UT_FAILED.equals(status) && !EnvironUtils.isNetworkAvailable(null)) {
            return;
        }

        Map<String, String> args = new HashMap<>();
        // Custom arguments go in first, so the standard keys below overwrite any custom entry with
        // the same name. A caller-supplied `currentPage` is kept.
        if (customArgs != null && customArgs.size() > 0) {
            args.putAll(customArgs);
        }
        args.put("location_status", status);
        args.put("location_method", mode);
        args.put("location_time_device_locating", Long.toString(deviceLocatingTime));
        args.put("location_time_reverse_geocoding", String.valueOf(reverseGeocodingTimer));
        if (!args.containsKey("currentPage")) {
            args.put("currentPage", UniApi.getUserTracker().getCurrentPageName());
        }

        UniApi.getUserTracker().trackCommitEvent("location_event",null, args);
    }

    public static void trackCacheStatus(String method, String status) {
        Map<String, String> args = new HashMap<>();
        args.put("cache_method", method);
        args.put("cache_status", status);
        if (!args.containsKey("currentPage")) {
            args.put("currentPage", UniApi.getUserTracker().getCurrentPageName());
        }
        UniApi.getUserTracker().trackCommitEvent("location_cache",null, args);
    }

    /**
     * Receives -1 from the blender whenever the two results were not both available, so the value
     * -1 marks "no comparison".
     */
    public static void trackLocationDistribution(String type, double distance) {
        Map<String, String> args = new HashMap<>();
        args.put("location_type", type);
        args.put("distance", String.valueOf(distance));
        UniApi.getUserTracker().trackCommitEvent("location_distribution",null, args);
    }
}
