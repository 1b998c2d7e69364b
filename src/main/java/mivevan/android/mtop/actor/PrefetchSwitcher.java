/*
 * Reads two boolean switches from the global prefetch config group, each with true passed as the
 * default. One switch says whether prefetch info is attached to responses; the other says whether
 * String responses get it by text splicing or by JSON parsing.
 */
package mivevan.android.mtop.actor;

import mivevan.android.uniapi.UniApi;

final class PrefetchSwitcher {
    private static final String PREFETCH_SWITCH_KEY = "isEnabled";
    private static final String GLOBAL_PREFETCH_CONFIG_GROUP = "wctrl_alitrip_android_global_prefetch";
    private static final String APPEND_PREFETCH_INFO_METHOD_KEY = "usingStringManipulation";

    private PrefetchSwitcher() {

    }

    static boolean isPrefetchEnabled() {
        return UniApi.getConfigCenter().getBoolean(GLOBAL_PREFETCH_CONFIG_GROUP, PREFETCH_SWITCH_KEY, true);
    }

    static boolean isUsingStringManiplulation() {
        return UniApi.getConfigCenter().getBoolean(GLOBAL_PREFETCH_CONFIG_GROUP, APPEND_PREFETCH_INFO_METHOD_KEY, true);
    }
}
