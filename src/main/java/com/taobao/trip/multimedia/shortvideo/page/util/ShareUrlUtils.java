/*
 * Small string helpers for URLs: cut off the part before the query, parse the query into a
 * key-value map, join a map back into a query string, and URL-encode a value as UTF-8. Each method
 * logs its input, catches any Throwable, logs it and returns null instead of throwing.
 */
package com.taobao.trip.multimedia.shortvideo.page.util;

import android.text.TextUtils;

import mivevan.android.uniapi.UniApi;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ShareUrlUtils {

    private static final String TAG = ShareUrlUtils.class.getName();

    /**
     * parse http url
     */
    public static String getHttpUrl(String url) {
        UniApi.getLogger().d(TAG, url);
        try {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            // indexOf > 0 sends both "no '?'" and "'?' at index 0" to the null return, so "a?b=1"
            // gives "a" but a plain "a" gives null.
            if (url.indexOf("?") > 0) {
                String[] query = url.split("\\?");
                if (query.length > 0) {
                    return query[0];
                }
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().e(TAG, throwable);
        }
        return null;
    }

    /**
     * parse url parameter
     */
    public static Map<String, String> getUrlParams(String url) {
        UniApi.getLogger().d(TAG, url);
        try {
            String query = null;
            // Only the text between the first and second '?' is parsed; "p?x=1&y=2" gives
            // "x=1&y=2", while "p?x=1?z" gives just "x=1".
            if (url.indexOf("?") > 0) {
                String[] queryArray = url.split("\\?");
                if (queryArray.length > 1) {
                    query = queryArray[1]; // The 0th element is an address, and the 1st element is a parameter
                }
            }
            if (TextUtils.isEmpty(query)) {
                return null;
            }

            Map<String, String> map = new HashMap<String, String>();
            String[] params = query.split("&");
            for (String param : params) {
                if (TextUtils.isEmpty(param)) {
                    continue;
                }
                // Limit 2 keeps any '=' inside the value, so "k=a=b" maps k to "a=b" and "k=" maps
                // k to ""; a part without '=' such as "flag" is dropped, and a repeated key keeps
                // its last value.
                String[] keyVale = param.split("=", 2);
                if (keyVale.length > 1) { // key=value
                    try {
                        map.put(keyVale[0], keyVale[1]);
                    } catch (Throwable t) {
                        t.printStackTrace();
                        continue;
                    }
                }
            }
            return map;
        } catch (Throwable throwable) {
            UniApi.getLogger().e(TAG, throwable);
        }
        return null;
    }

    /**
     * The parameters are concatenated into a string
     */
    public static String getStringByMap(Map<String, String> map) {
        try {
            UniApi.getLogger().d(TAG, String.valueOf(map));
            if (map != null) {
                String query = "";
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // Every pair is followed by '&', so {a=1, b=2} gives "a=1&b=2&"; order follows
                    // the map's iteration and nothing is encoded.
                    query += entry.getKey() + "=" + entry.getValue() + "&";
                }
                return query;
            } else {
                UniApi.getLogger().d(TAG, "map is null");
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().e(TAG, throwable);
        }
        return null;
    }

    /**
     * url Encoding
     */
    public static String encode(String str) {
        try {
            UniApi.getLogger().d(TAG, str);
            // Null or empty input returns null rather than an empty string.
            if (!TextUtils.isEmpty(str)) {
                return URLEncoder.encode(str, "utf-8");
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().e(TAG, throwable);
        }
        return null;
    }
}
