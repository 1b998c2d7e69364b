/*
 * Computes a cache key for a URL from a JSON rule list, by default the url_cache_key value read
 * through H5Utils. The first rule whose path_regex passes StringUtils.patternCheck against the URL
 * without query and fragment names the query parameters that go back into the key. The scheme is
 * then cut off, and the key is optionally lowercased SignWorker.md5Signature output.
 */
package mivevan.android.unicorn.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.common.utils.SignWorker;
import mivevan.android.common.utils.StringUtils;

public class CacheKeyHelper {

    /**
     * 计算URL根据匹配规则的Key
     */
    public static String getKey(String url, boolean isMd5) {
        return getKey(H5Utils.getString("url_cache_key", "[]"), url, isMd5);
    }

    /**
     * 根据规则计算URL的Key
     *
     * @param keys  "[{"path_regex":"","args":["ak","pak"]}]"
     */
    public static String getKey(String keys, String url, boolean isMd5) {
        try {
            // Null or empty rules behave as an empty list, so no rule matches and the key keeps no
            // parameters.
            if (TextUtils.isEmpty(keys)) {
                keys = "[]";
            }
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon().clearQuery().fragment("");
            String tmp = uri.buildUpon().clearQuery().fragment("").toString();
            JSONArray rules = JSON.parseArray(keys);
            int i = 0;
            while (i < rules.size()) {
                JSONObject rule = rules.getJSONObject(i);
                // A matching rule without args does not stop the scan; the next rule is tried.
                if (StringUtils.patternCheck(tmp, rule.getString("path_regex")) && rule.containsKey("args")) {

                    Object args = rule.get("args");
                    JSONArray argsArray = null;
                    // args may be a JSON array or a string holding one; any other type adds no
                    // parameters, yet the break below still ends the scan.
                    if (args instanceof String) {
                        argsArray = JSON.parseArray(args.toString());
                    } else if (args instanceof JSONArray) {
                        argsArray = (JSONArray) args;
                    }
                    if (argsArray != null) {
                        for (int j = 0; j < argsArray.size(); j++) {
                            String key = argsArray.getString(j);
                            String value = uri.getQueryParameter(key);
                            if (value != null) {
                                builder.appendQueryParameter(key, value);
                            }
                        }
                    }
                    break;
                }
                i++;
            }

            String content = builder.toString();
            int n = content.indexOf("//");
            if (n > 0) {
                content = content.substring(n, content.length());
            }
            if (isMd5) {
                return SignWorker.md5Signature(content).toLowerCase();
            } else {
                return content;
            }
        } catch (Exception e) {
            LogHelper.e("getKey", e.getMessage(), e);
        }
        // Any exception, such as malformed rule JSON, returns the input URL unchanged, even when
        // isMd5 is true.
        return url;
    }
}
