package mivevan.android.fusion;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import mivevan.android.appcompat.utils.MetaData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Collects "FusionService.<owner>...<tag>" manifest meta-data entries into a tag -> (owner, value)
 * map, built once and then reused.
 */
public class FusionServiceMetaData {
    /**
     * meta data for fusion service
     */

    private FusionServiceMetaData() {

    }
    private static final String FUSION_SERVICE_PREFIX = "FusionService";
    private static Map<String, Pair<String, String>> allFusionService;

    public static Map<String, Pair<String, String>> allFusionService() {
        if (allFusionService != null) {
            return Collections.unmodifiableMap(allFusionService);
        }
        Bundle bundle = MetaData.metaData();

        Set<String> keys = bundle.keySet();
        Iterator<String> iterator = keys.iterator();
        Map<String, Pair<String, String>> map = new HashMap<>(5);
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Example: "FusionService.mivevan.login" splits into ["FusionService", "mivevan",
            // "login"], giving owner "mivevan" and tag "login".
            String[] split = key.split("\\.");
            if (!isFusionService(split)) {
                continue;
            }
            if (split.length < 3) {
                continue;
            }
            String value = bundle.getString(key);
            String owner = split[1];
            String tag = split[split.length - 1];
            // An entry whose owner is "mivevan" (any case) always wins a tag; for other owners the
            // first key seen keeps it, and HashMap key order decides which that is.
            if (isMiveVanFusionService(owner) || !map.containsKey(tag)) {
                map.put(tag, Pair.create(owner, value));
            }
        }
        // The result is cached unguarded, so two threads calling at once may each scan the bundle;
        // the map is only handed out wrapped as unmodifiable.
        allFusionService = map;
        return Collections.unmodifiableMap(map);
    }

    private static boolean isMiveVanFusionService(String owner) {
        return "mivevan".equalsIgnoreCase(owner);
    }

    private static boolean isFusionService(String[] split) {
        if (split.length == 0) {
            return false;
        }
        String fusionService = split[0];
        if (TextUtils.isEmpty(fusionService)) {
            return false;
        }
        // Case-insensitive, so "fusionservice.x.y" matches too.
        return FUSION_SERVICE_PREFIX.equalsIgnoreCase(fusionService);
    }
}
