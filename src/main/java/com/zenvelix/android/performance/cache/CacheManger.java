/*
 * Defines two public string constants with the values "cache" and "type".
 */
package com.zenvelix.android.performance.cache;

public class CacheManger {
    public static final String CACHE = "cache";
    public static final String TYPE = "type";
}
