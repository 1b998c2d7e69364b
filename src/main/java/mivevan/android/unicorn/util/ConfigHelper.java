/*
 * Reads remote settings from UniApi's config center under one fixed group, logging each value
 * read, and builds URL checks on them. The list checks parse a JSON array from a config key and
 * test entries in order as regular expressions with find(), so a pattern may match anywhere in the
 * URL and the first hit wins. Parse or regex errors are logged and give the negative result:
 * false, null or 0. isNeedCookie instead caches one compiled pattern and needs a full match.
 */
package mivevan.android.unicorn.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.uniapi.UniApi;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfigHelper {

    /**
     * Every getter passes this group, so all keys used here share one config namespace.
     */
    private static final String CONFIG_GROUP = "zenvelix_unicorn";

    public static String getString(String key, String defaultValue) {
        String content = UniApi.getConfigCenter().getString(CONFIG_GROUP, key, defaultValue);
        LogHelper.d("getConfig", "getString: key=%s, value=%s", key, content);
        return content;
    }

    public static int getInt(String key, int defaultValue) {
        int value = UniApi.getConfigCenter().getInt(CONFIG_GROUP, key, defaultValue);
        LogHelper.d("getConfig", "getInt: key=%s, value=%d", key, value);
        return value;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        boolean value = UniApi.getConfigCenter().getBoolean(CONFIG_GROUP, key, defaultValue);
        LogHelper.d("getConfig", "getBoolean: key=%s, value=%b", key, value);
        return value;
    }

    public static double getDouble(String key, double defaultValue) {
        double value = UniApi.getConfigCenter().getDouble(CONFIG_GROUP, key, defaultValue);
        LogHelper.d("getConfig", "getDouble: key=%s, value=%b", key, value);
        return value;
    }

    public static boolean checkList(String key, String url) {
        return checkList(key, url, "[]");
    }

    /**
     * defaultValue goes to the config lookup, so it only applies when the key is unset; a set but
     * malformed value yields false.
     */
    public static boolean checkList(String key, String url, String defaultValue) {
        try {
            JSONArray array = JSON.parseArray(ConfigHelper.getString(key, defaultValue));
            for (int i = 0; i < array.size(); i++) {
                String tmp = array.getString(i);
                // Empty entries are skipped because an empty pattern would be found in every URL.
                if (TextUtils.isEmpty(tmp)) {
                    continue;
                }
                Pattern mPattern = Pattern.compile(tmp);
                if (mPattern.matcher(url).find()) {
                    return true;
                }
            }
        } catch (Throwable e) {
            LogHelper.e("checkList", url, e);
        }
        return false;
    }

    public static boolean isSsrUrl(String url) {
        // The built-in host list below is used only when ssr_host_whitelist is unset.
        return checkList("ssr_host_whitelist", url, defaultSsrHostList);
    }

    /**
     * Entries are objects with key, value and timeout. The first entry whose key is found in the
     * URL has that match replaced by value under replaceFirst rules, where $ and backslash act as
     * group references. Returns null when nothing matches.
     */
    public static String isDegradeUrl(String url) {
        try {
            JSONArray array = JSON.parseArray(ConfigHelper.getString("degrade_url_whitelist", "[]"));
            for (int i = 0; i < array.size(); i++) {
                JSONObject entry = array.getJSONObject(i);
                String tmp = entry.getString("key");
                if (TextUtils.isEmpty(tmp)) {
                    continue;
                }
                Pattern mPattern = Pattern.compile(tmp);
                if (mPattern.matcher(url).find()) {
                    return url.replaceFirst(tmp, entry.getString("value"));
                }
            }
        } catch (Throwable e) {
            LogHelper.e("checkBlackList", url, e);
        }
        return null;
    }

    /**
     * Scans the same list in the same order as isDegradeUrl, so the timeout belongs to the entry
     * that rewrote the URL; 0 when no entry matches or it has no timeout.
     */
    public static int getDegradeTimeout(String url) {
        try {
            JSONArray array = JSON.parseArray(ConfigHelper.getString("degrade_url_whitelist", "[]"));
            for (int i = 0; i < array.size(); i++) {
                JSONObject entry = array.getJSONObject(i);
                String tmp = entry.getString("key");
                if (TextUtils.isEmpty(tmp)) {
                    continue;
                }
                Pattern mPattern = Pattern.compile(tmp);
                if (mPattern.matcher(url).find()) {
                    return entry.getIntValue("timeout");
                }
            }
        } catch (Throwable e) {
            LogHelper.e("checkBlackList", url, e);
        }
        return 0;
    }


    public static boolean isMixView(String url) {
        return checkList("mixview_url_whitelist", url);
    }

    /**
     * Compiled once from need_cookie_url_rule and reused, so later config changes are not picked
     * up; if compiling throws it stays null and the next call tries again.
     */
    private static Pattern pattern;

    /**
     * 通过后台配置判断是否需要注入
     */
    public static boolean isNeedCookie(String url) {
        try {
            if (pattern == null) {
                pattern = Pattern.compile(getString("need_cookie_url_rule", ""));
            }

            if (pattern != null) {
                //匹配URL，如果匹配上，就不注入
                Matcher matcher = pattern.matcher(url);
                // matches() needs the whole URL to match, so with the empty default rule any
                // non-empty URL returns true.
                if (matcher != null && matcher.matches()) {
                    return false;
                }
            }
        } catch (Exception e) {
            LogHelper.e("isNeedCookie", "Pattern complile Exception" + e.getMessage());
        }
        return true;
    }

    public static boolean isRiskUrl(String url) {
        return checkList("risk_url_list", url);
    }

    /**
     * Default for isSsrUrl, stored as a JSON array string; each host is used as a regex with
     * find().
     */
    private static String defaultSsrHostList = JSON.toJSONString(Arrays.asList(
            "out-ssr.portal.example",
            "ssr.portal.example",
            "rax.portal.example",
            "pre-ssr.staging.example",
            "pre-rax.staging.example",
            "ssr.m.site.example",
            "ssr.pre.site.example",
            "render-ssr.m.site.example",
            "render-ssr.pre.site.example"
    ));
}
