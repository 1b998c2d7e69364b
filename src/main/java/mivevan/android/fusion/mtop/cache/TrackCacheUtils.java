/*
 * Reports offline-cache events to the user tracker and logs cache errors. Each track call sends
 * the event type with a success flag. The three-argument form also adds, as the mtop property, the
 * path after it is passed through ZenvelixCacheUtils.decryptString. Any failure is logged and
 * reported through zenvelixCommonOff instead of being thrown.
 */
package mivevan.android.fusion.mtop.cache;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: Tracker调用类
 */
public class TrackCacheUtils {
    private static final String TAG = "TrackCacheUtils";

    public static final String OFFLINE_CACHE_CONTROL = "offline_cache_control";
    public static final String OFFLINE_WRITE_BACK = "offline_write_back";
    public static final String OFFLINE_UPDATE_CACHE = "offline_update_cache";
    public static final String OFFLINE_TOTAL_CACHE_CONTROL = "offline_total_cache_control";
    public static final String OFFLINE_GET_CACHE = "offline_get_cache";
    public static final String OFFLINE_COMMON_TOAST = "offline_common_toast";

    public static void track(String type, boolean success) {
        try {
            Map<String, String> properties = new HashMap<String, String>(1);
            properties.put("success", success + "");
            UniApi.getUserTracker().trackCommitEvent(type, null, properties);
        } catch (Exception e) {
            UniApi.getLogger().d(TAG,e.getMessage());
            zenvelixCommonOff(TAG,e.getMessage());
        }

    }

    /**
     * Callers such as TemporaryBean pass the cache key here as the path.
     */
    public static void track(String type, boolean success, String path) {
        try {
            String mtop = ZenvelixCacheUtils.decryptString(path);
            Map<String, String> properties = new HashMap<String, String>(2);
            properties.put("success", success + "");
            properties.put("mtop", mtop);
            UniApi.getUserTracker().trackCommitEvent(type, null, properties);
        } catch (Exception e) {
            UniApi.getLogger().d(TAG,e.getMessage());
            zenvelixCommonOff(TAG,e.getMessage());
        }
    }

    /**
     * Logs the message at error level under this class's TAG rather than the given tag. It catches
     * its own failures, so callers that use it inside catch blocks cannot throw a second time.
     */
    public static void zenvelixCommonOff(String tag,String errorMsg) {
        try {
            UniApi.getLogger().e(TAG,errorMsg);
            Map<String, String> properties = new HashMap<String, String>(2);

            properties.put("errorMsg", errorMsg);
            properties.put("tag", tag);

            JSONObject.toJSONString(properties);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG,e.getMessage());
        }
    }


}
