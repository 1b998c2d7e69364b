/*
 * Helpers that read or rewrite a Uri's query string through the android.net.Uri API.
 */
package mivevan.android.common.utils;

import android.net.Uri;

import java.util.Locale;
import java.util.Set;

public class UriUtils {

    public static Uri removeUriQueryParameter(Uri originUri,String key) {
        Uri.Builder builder = originUri.buildUpon();
        // The query is cleared and rebuilt from the decoded values, so all parameters except the
        // removed key survive. A repeated name keeps only its first value.
        builder.clearQuery();
        Set<String> keys = originUri.getQueryParameterNames();
        for (String k : keys) {
            if (!key.equals(k)) {
                builder.appendQueryParameter(k,originUri.getQueryParameter(k));
            }
        }
        return builder.build();
    }

    public static boolean getBooleanQueryParameter(Uri uri, String key, boolean defaultValue) {
        String value = uri.getQueryParameter(key);
        if (value == null) {
            return defaultValue;
        }
        // Lower-casing with Locale.ROOT lets "TRUE" match on any device locale. A value that is
        // present but unmatched gives false, not the default.
        return StringUtils.multiEquals(value.toLowerCase(Locale.ROOT), "true", "1");
    }

}
