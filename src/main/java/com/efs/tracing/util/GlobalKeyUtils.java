/*
 * Maps a global key name to a prefixed attribute key, or to null for keys that belong to none of
 * the known groups.
 */
package com.efs.tracing.util;

import java.util.Arrays;
import java.util.List;

public class GlobalKeyUtils {
    private static final String globalDimKeyPrefix = "dim_";

    private static final List<String> bizGlobalKeys = Arrays.asList("env", "channel");
    private static final List<String> sysGlobalKeys = Arrays.asList("uid", "rel");

    /**
     * Checked in order: "env" gives "biz.env", "uid" gives "_uid", "dim_x" gives "global.dim_x"; a
     * null key or any other name gives null.
     */
    public static String parseGlobalKey(String key) {
        if (key != null) {
            if (bizGlobalKeys.contains(key)) {
                return "biz." + key;
            } else if (sysGlobalKeys.contains(key)) {
                return "_" + key;
            } else if (key.startsWith(globalDimKeyPrefix)) {
                return "global." + key;
            }
        }

        return null;
    }
}
