/*
 * Merges two config objects key by key, for a fixed set of top-level keys plus the entries of
 * "option".
 */
package com.zenvelix.android.performancev2.config;

import com.alibaba.fastjson.JSONObject;

import java.util.Set;

public class ConfigUtil {

    /**
     * Each listed key present in "to" replaces the key in the result as a whole. Keys outside the
     * list come only from "from". Entries of "option" are merged one by one, so an option of
     * {a:1,b:2} merged with {b:3} gives {a:1,b:3}.
     */
    public static JSONObject mergeConfig(JSONObject from, JSONObject to) {
        // The result starts as a copy of the top-level entries of "from".
        JSONObject result = from.clone();
        mergeConfigKey(result, to, "scene");
        mergeConfigKey(result, to, "enable");
        mergeConfigKey(result, to, "platform");
        mergeConfigKey(result, to, "matchUrls");
        mergeConfigKey(result, to, "provider");
        mergeConfigKey(result, to, "nativeVer");
        mergeConfigKey(result, to, "trigger");
        if (to.containsKey("option")) {
            JSONObject fromOption = result.getJSONObject("option");
            if (fromOption == null) {
                fromOption = new JSONObject();
            }
            JSONObject toOption = to.getJSONObject("option");
            Set<String> toSets = toOption.keySet();
            for (String toSet : toSets) {
                fromOption.put(toSet, toOption.get(toSet));
            }
            result.put("option", fromOption);
        }
        return result;
    }

    private static void mergeConfigKey(JSONObject result, JSONObject to, String key) {
        if (to.containsKey(key)) {
            result.put(key, to.get(key));
        }
    }
}
