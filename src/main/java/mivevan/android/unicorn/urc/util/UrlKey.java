/*
 * Builds a cache key for a page URL: query and fragment are cleared, chosen query parameters are
 * appended back, the scheme is cut off, and the result is optionally turned into lowercase
 * SignWorker.md5Signature output. Only a CacheManifest of type ssr with non-empty keyArgs brings
 * parameters back, and in wildcard mode ConfigManager's global exclude list is applied as well.
 */
package mivevan.android.unicorn.urc.util;

import android.net.Uri;
import android.text.TextUtils;

import mivevan.android.common.utils.SignWorker;
import mivevan.android.unicorn.urc.CacheManifest;
import mivevan.android.unicorn.urc.ConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UrlKey {

    public static String generateKey(String url, boolean isMd5) {
        return generateKey(url, null, isMd5);
    }

    /**
     * 根据配置生成缓存Key
     */
    public static String generateKey(String url, CacheManifest manifest, boolean isMd5) {

        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery().fragment("");

        if (manifest != null && TextUtils.equals(manifest.type, "ssr") && manifest.keyArgs != null && manifest.keyArgs.size() > 0) {

            List<String> list = manifest.keyArgs;
            // A first entry of * keeps all URL parameters minus ignoreArgs and the global
            // excludes; otherwise only the listed names are kept, in manifest order.
            if (list.get(0).equals("*")) {
                List<String> queryParameterNames = new ArrayList<>(uri.getQueryParameterNames());
                if (manifest.ignoreArgs != null && manifest.ignoreArgs.size() > 0) {
                    queryParameterNames.removeAll(manifest.ignoreArgs);
                }
                queryParameterNames.removeAll(ConfigManager.getInstance().getGlobalExcludeArgs());
                // Sorting by name makes ?b=2&a=1 and ?a=1&b=2 produce the same key, ?a=1&b=2.
                Collections.sort(queryParameterNames, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return o1.compareTo(o2);
                    }
                });
                for (String key : queryParameterNames) {
                    String value = uri.getQueryParameter(key);
                    // Names missing from the URL are skipped rather than added empty; for a
                    // repeated name only its first value is used.
                    if (value != null) {
                        builder.appendQueryParameter(key, value);
                    }
                }
            } else {
                for (int i = 0; i < manifest.keyArgs.size(); i++) {
                    String key = manifest.keyArgs.get(i);
                    String value = uri.getQueryParameter(key);
                    if (value != null) {
                        builder.appendQueryParameter(key, value);
                    }
                }
            }
        }

        String content = builder.toString();
        int n = content.indexOf("//");
        // Cutting everything before // removes the scheme, so the http and https forms of a page
        // share one key.
        if (n > 0) {
            content = content.substring(n, content.length());
        }
        if (isMd5) {
            return SignWorker.md5Signature(content).toLowerCase();
        } else {
            return content;
        }
    }
}
