/*
 * Holds built-in switch defaults: only "ut" defaults to true, and every other key, including
 * unknown ones, yields false.
 */
package mivevan.android.launchman.switcher;

import java.util.HashMap;
import java.util.Map;

public class DefaultSwitches {

    private static final Map<String, Boolean> defaultSwitches = new HashMap<>();

    static {
        defaultSwitches.put("ut", true);
    }

    static boolean getDefault(String key) {
        Boolean value = defaultSwitches.get(key);
        return value == null ?  false : value;
    }
}
