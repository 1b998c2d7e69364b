/*
 * String names for the two config sources: Orange and the local cache.
 */
package mivevan.android.configcenter;

/**
 * ZenvelixConfigCenter配置来源的名称
 */
public class ZenvelixUnionHelperConfig {
    public static final String FCC_SOURCE_ORANGE = "orange";
    public static final String FCC_SOURCE_CACHE = "zenvelix_cache";
}
