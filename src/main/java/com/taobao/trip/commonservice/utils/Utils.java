package com.taobao.trip.commonservice.utils;

/**
 * Helpers of the common service.
 */
public class Utils {
    /**
     * Keeps only letters, digits and Chinese characters of a search key, so it is safe inside a
     * LIKE pattern: "bei-jing%" gives "beijing". A null key gives "".
     */
    public static String StringFilter(String str) {
        if (str == null) {
            return "";
        }
        // Whitespace and punctuation are dropped too: "bei jing" gives "beijing", and a key of
        // only symbols gives "".
        return str.replaceAll("[^a-zA-Z0-9\\u4e00-\\u9fa5]", "");
    }
}
