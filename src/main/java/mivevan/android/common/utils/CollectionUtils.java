package mivevan.android.common.utils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Null-safe helpers for collections and maps.
 */
public class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    /**
     * Puts the value only when the map has no value for the key yet.
     */
    public static <K, V> void putIfAbsent(Map<K, V> map, K key, V value) {
        // A key mapped to null counts as absent and is overwritten; a null map does nothing.
        if (map != null && map.get(key) == null) {
            map.put(key, value);
        }
    }

    /**
     * The list itself, or an empty list for null.
     */
    public static <T> List<T> toNonNull(List<T> list) {
        // The empty list is immutable, so callers must not add to it, unlike what the map version
        // returns.
        return list == null ? Collections.<T>emptyList() : list;
    }

    /**
     * The map itself, or a new empty map for null, so callers may add to it.
     */
    public static <K, V> Map<K, V> toNonNull(Map<K, V> map) {
        return map == null ? new HashMap<K, V>() : map;
    }
}
