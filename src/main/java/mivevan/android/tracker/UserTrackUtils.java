/*
 * Static tracking helpers. They keep a shared page name and parse fpt strings made of key(value)
 * pairs, merging those pairs into a bizArgs JSON parameter. They also parse k=v&k=v track strings,
 * rebuild spm ids from their parts, read ut-map page arguments and the utparamcnt URL query
 * parameter, and merge JSON parameter strings. Most parse failures are caught and give an empty
 * map, null, "" or the input unchanged; getSpmWithSpmCD throws in debuggable builds.
 */
package mivevan.android.tracker;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserTrackUtils {

    /**
     * Caps the length of one fpt pair, counting both parentheses: key length plus value length
     * plus 2 must not exceed 200.
     */
    static final int MAX_KEY_VALUE_LENGTH = 200;
    /**
     * Holds the last value passed to setPageNameForMtop; getPageNameForTrack returns it.
     */
    private static String pageNameForTrack;
    private static final String TAG = "Tracker." + "UserTrackUtils";

    private static Logger logger = GetIt.get(Logger.class);

    public static void setPageNameForMtop(String pageName) {
        pageNameForTrack = pageName;
    }

    /**
     * Prefers the ActivityName extra and falls back to the "url" entry of a HashMap ut-map.
     * Returns null when neither is present.
     */
    private static String getPageName(Bundle args) {
        if (args == null) {
            return null;
        }
        String pageName = args.getString("ActivityName");
        if (TextUtils.isEmpty(pageName)) {
            HashMap<String, String> utMap = (HashMap<String, String>) args.get("ut-map");
            if (utMap != null && utMap.containsKey("url")) {
                pageName = utMap.get("url");
            }
        }
        return pageName;
    }

    public static String getPageNameForTrack() {
        return pageNameForTrack;
    }

    /**
     * Merges the fpt pairs from args into the JSON in utParams["bizArgs"], and an fpt key replaces
     * an existing key of the same name. For example, "a(1)b(2)" over {"a":"0","c":"3"} gives a=1,
     * b=2, c=3.
     */
    public static void updateFptBizArgs(String args, Map<String, String> utParams, boolean needEncode) {
        if (utParams == null) {
            return;
        }
        try {
            Map<String, String> map = parseFpt(args);
            String bizArgs = utParams.get("bizArgs");
            if (bizArgs != null) {
                // A value starting with % is treated as URL-encoded and decoded first. If decoding
                // fails, the raw value is kept.
                if (bizArgs.startsWith("%")) {
                    try {
                        bizArgs = URLDecoder.decode(bizArgs, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                }
                JSONObject jsonObj = JSON.parseObject(bizArgs);
                if (jsonObj != null) {
                    jsonObj.putAll(map);
                    // needEncode URL-encodes the merged JSON in UTF-8 so it can go into a URL.
                    utParams.put("bizArgs", needEncode ? URLEncoder.encode(jsonObj.toJSONString(), "UTF-8") :
                            jsonObj.toJSONString());
                } else {
                    // If parsing yields null, bizArgs is left as it was and only logged.
                    UniApi.getLogger().e(TAG, "updateFptBizArgs JSON.parseObject: " + bizArgs);
                }
            } else {
                // When there is no bizArgs, the fpt pairs alone become the JSON; an empty fpt
                // gives "{}".
                utParams.put("bizArgs", needEncode ? URLEncoder.encode(JSON.toJSONString(map), "UTF-8") :
                        JSON.toJSONString(map));
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Splits on ")" and then on "(". For example, "a(1)b(2)" becomes ["a(1","b(2"] and then a→1,
     * b→2. Text without "(" and pairs failing checkFptRule are dropped. A repeated key keeps its
     * first position but takes the later value.
     */
    public static LinkedHashMap<String, String> parseFpt(String fpt) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(fpt)) {
            return map;
        }
        String[] kvs = fpt.split("\\)");
        for (String kv : kvs) {
            String[] kvm = kv.split("\\(");
            if (kvm.length > 1 && checkFptRule(kvm[0], kvm[1])) {
                map.put(kvm[0], kvm[1]);
            }
        }
        return map;
    }

    /**
     * Writes key(value) for each entry in insertion order, which is the format parseFpt reads.
     * Entries are not checked here.
     */
    public static String fptToString(LinkedHashMap<String, String> map) {
        final StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            result.append(entry.getKey());
            result.append("(");
            result.append(entry.getValue());
            result.append(")");
        }
        return result.toString();
    }

    public static boolean checkFptRule(String key, String value) {
        // Both parts must be non-empty and contain only letters, digits, '.', '@' and '_'. The
        // length rule applies as well: a 100-char key with a 99-char value gives 201 and is
        // rejected.
        return !(TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || key.length() + value.length() + 2 > MAX_KEY_VALUE_LENGTH) && StringUtils.patternCheck(key, "^[0-9A-Za-z\\.@_]+$") && StringUtils.patternCheck(value, "^[0-9A-Za-z\\.@_]+$");
    }

    public static void utTrackOriginalCommitEvent(String page, int value, String arg1, String arg2, String arg3, Map<String, String> argsKv) {
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(page, value, arg1, arg2, arg3, argsKv);
        // Sends the hit through the default tracker of the UT analytics library.
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * 获取当前fragmentActivity中显示的Fragment
     */
    public static Fragment getActiveFragment(FragmentActivity activity) {
        // A finishing activity yields null.
        if (activity.isFinishing()) {
            return null;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count > 0) {
            // Only the top back-stack entry is used, and its name is looked up as a fragment tag.
            // The result is null when the back stack is empty or when no fragment has that tag.
            FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(count - 1);
            String tag = backEntry.getName();
            Fragment fragment = fm.findFragmentByTag(tag);
            return fragment;
        }
        return null;
    }

    /**
     * parse track kv to map
     * k=v&k=v&spm=A.B.C.D
     */
    public static Map<String, String> parseTrackInfo(String trackInfo) {
        Map<String, String> result = new HashMap<String, String>();
        if (TextUtils.isEmpty(trackInfo)) {
            return result;
        }
        String[] kvs = trackInfo.split("&");
        for (String kv : kvs) {
            // Splits at the first '=', so the value may itself contain '='. Items with no '=' or a
            // leading '=' are skipped, and later duplicate keys overwrite earlier ones.
            int index = kv.indexOf("=");
            if (index > 0) {
                String key = kv.substring(0, index);
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = kv.substring(index + 1);
                result.put(key, value);
            }
        }
        return result;
    }

    /**
     * Keeps the first two segments of spmCnt and replaces the last two: "a.b.c.d" with C "x" and D
     * "y" gives "a.b.x.y". Other invalid input returns "" and is logged.
     */
    public static String getSpmWithSpmCD(String spmCnt, String spmC, String spmD) {
        if (TextUtils.isEmpty(spmC) || TextUtils.isEmpty(spmD)) {
            logger.e(TAG, "getSpmWithSpmCD:invalid parameter spmC=" + spmC + ",spmD=" + spmD);
            return "";
        }
        if (TextUtils.isEmpty(spmCnt)) {
            if (EnvironUtils.debuggable()) {
                // A missing spmCnt fails loudly in debuggable builds and returns "" otherwise.
                throw new NullPointerException("invalid spm cnt");
            }
            return "";
        }
        String[] spmCntValue = spmCnt.split("\\.");
        StringBuilder sB = new StringBuilder();
        if (spmCntValue.length == 4) {
            sB.append(spmCntValue[0]).append(".").append(spmCntValue[1]).append(".").append(spmC).append(".").append(spmD);
            return sB.toString();
        }
        logger.e(TAG, "getSpmWithSpmCD:invalid parameter spmCnt=" + spmCnt + ",spmC=" + spmC + ",spmD=" + spmD);
        return "";
    }

    /**
     * 从页面参数中读取ut-map，支持HashMap或JSON字符串
     */
    public static HashMap<String, String> getUtMap(Bundle args) {
        // A HashMap value is returned as stored and a String is parsed as JSON. A parse failure or
        // any other type gives null.
        if (args != null && args.containsKey("ut-map")) {
            Object utMap = args.get("ut-map");
            if (utMap instanceof HashMap) {
                return (HashMap<String, String>) utMap;
            } else if (utMap instanceof String) {
                try {
                    return JSON.parseObject((String) utMap, HashMap.class);
                } catch (Exception e) {
                    UniApi.getLogger().e(TAG, "utMap: " + utMap);
                }
            }
        }
        return null;
    }

    private static final String UT_PARAM_MAP = "utparamcnt";

    public static String parseUtParamMap(String url) {
        try {
            Uri uri = Uri.parse(url);
            // getQueryParameter returns null when the parameter is absent. Only a thrown exception
            // leads to "".
            String utParamMap = uri.getQueryParameter(UT_PARAM_MAP);
            return utParamMap;
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.getMessage(), e);
        }
        return "";
    }

    /**
     * Keys from map2 override those in map1: {"a":1,"b":2} with {"b":3} gives {"a":1,"b":3}. When
     * one input is empty, the other is returned. Any parse failure returns map1 unchanged.
     */
    public static String mergeUtParamMap(String map1, String map2) {
        String result = map1;
        if (TextUtils.isEmpty(map1)) {
            return map2;
        }
        if (TextUtils.isEmpty(map2)) {
            return map1;
        }
        try {
            JSONObject jsonObject1 = JSON.parseObject(map1);
            JSONObject jsonObject2 = JSON.parseObject(map2);
            jsonObject1.putAll(jsonObject2);
            result = jsonObject1.toJSONString();
        } catch (Exception e) {

        }
        return result;
    }
}
