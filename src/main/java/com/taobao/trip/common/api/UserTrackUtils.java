/*
 * Turns tracking parameters from bundles, maps, "key=value" strings and properties into string
 * maps whose values are URL-encoded as UTF-8. The two-argument convertToUTF8 is the shared
 * encoder, and it leaves "gokey" values and already-encoded "url"/"_pre" links untouched.
 * workAroundReplace turns null or empty strings into "" on the way out. Separately, a static page
 * name is recorded from an activity's or fragment's arguments and read back by
 * getPageNameForTrack. It also parses, validates and rebuilds fpt strings of the form
 * key(value)key(value).
 */
package com.taobao.trip.common.api;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.util.Utils;

import mivevan.android.uniapi.UniApi;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * track 工具
 */
public class UserTrackUtils {

    /**
     * Single static slot shared by all callers: each setPageNameForTrack or setPageNameForMtop
     * call overwrites it, and getPageNameForTrack returns the latest value, or null before any
     * set.
     */
    private static String pageNameForTrack;

    /**
     * 处理UT参数规则
     * 跳过ut-map，值为null时返回"  "
     *
     * @param bundle
     * @return
     */
    public static Map<String, String> convertToUrlEncodedMap(Bundle bundle) {
        // A null or empty bundle yields null rather than an empty map.
        if (bundle != null && bundle.size() > 0) {
            Iterator<String> iterator = bundle.keySet().iterator();
            Map<String, String> tempMap = new HashMap<String, String>();
            while (iterator.hasNext()) {
                String key;
                try {
                    key = iterator.next();
                } catch (Throwable t) {
                    // 跳过读取失败的key
                    continue;
                }
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                // A key whose value is null is kept with two spaces as its value, while a non-null
                // value that encodes to "" (for example an empty string) drops the key entirely.
                Object rawValue = bundle.get(key);
                if (rawValue != null) {
                    // getPageName reads "ut-map" as a nested map, so it is not flattened into the
                    // parameters here.
                    if (key.equals("ut-map")) continue;
                    String value = convertToUTF8(key, convertObjectToString(rawValue));
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        tempMap.put(workAroundReplace(key), workAroundReplace(value));
                    }
                } else {
                    tempMap.put(workAroundReplace(key), "  ");
                }
            }
            return tempMap;
        }
        return null;
    }

    /**
     * 将传入的map value 字段做utf8 转义
     *
     * @param params
     * @return
     */
    public static Map<String, String> convertToUrlEncodedMap(Map<String, String> params) {
        return convertToUrlEncodedMap(true, params);
    }

    /**
     * 将传入的map value 字段做utf8 转义
     *
     * @param shouldEncoded 是否需要转义
     * @param params
     * @return
     */
    public static Map<String, String> convertToUrlEncodedMap(boolean shouldEncoded, Map<String, String> params) {
        // With shouldEncoded false the same map instance is returned, not a copy, so later changes
        // to it reach the caller's map.
        if (!shouldEncoded) {
            return params;
        }
        // A null or empty map is returned as it came in.
        if (params != null && params.size() > 0) {
            Iterator<String> iterator = params.keySet().iterator();
            Map<String, String> tempMap = new HashMap<String, String>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                // Entries with an empty key are skipped, but a value that encodes to "" stays in
                // the result as "".
                String value = workAroundReplace(shouldEncoded ? convertToUTF8(key, params.get(key)) : params.get(key));
                tempMap.put(workAroundReplace(key), value);
            }
            return tempMap;
        }
        return params;
    }

    /**
     * 将传入的String key=value 数组转换为Map
     * <p>
     * <pre>
     *         String params1 = "k1=v1";
     *         String reg = "#";
     *         String params2 = "k2=v2";
     *         String params3 = "k3=vv=vv";
     *         Map<String,String> params =  UserTrackUtils.convertToUrlEncodedMap(params1,reg,params2,params3);
     * </pre>
     *
     * @param params
     * @return
     */
    public static Map<String, String> convertToUrlEncodedMap(String... params) {
        return convertToUrlEncodedMap(true, params);
    }

    /**
     * 将传入的String key=value 数组转换为Map
     * <p>
     * <pre>
     *         String params1 = "k1=v1";
     *         String reg = "#";
     *         String params2 = "k2=v2";
     *         String params3 = "k3=vv=vv";
     *         Map<String,String> params =  UserTrackUtils.convertToUrlEncodedMap(params1,reg,params2,params3);
     * </pre>
     *
     * @param shouldEncoded
     * @param params
     * @return
     */
    public static Map<String, String> convertToUrlEncodedMap(boolean shouldEncoded, String... params) {
        // Null or no arguments return null; otherwise the result is a map, possibly empty.
        int size = (params == null) ? 0 : params.length;
        if (size == 0) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < size; i++) {
            String key;
            String param = params[i];
            if (TextUtils.isEmpty(param)) {
                continue;
            }
            // Splits at the first '=', so "k3=vv=vv" gives key "k3" and value "vv=vv" (encoded to
            // "vv%3Dvv"). Arguments without '=', such as "#", or with an empty key such as "=v",
            // are skipped.
            int index = param.indexOf("=");
            if (index < 0) {
                continue;
            } else {
                key = param.substring(0, index);
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
            }
            String value = workAroundReplace(shouldEncoded ? convertToUTF8(key, param.substring(index + 1)) : param.substring(index + 1));
            map.put(workAroundReplace(key), value);
        }
        return map;
    }

    /**
     * 将Properties中的UT字段转换为Map
     *
     * @param shouldEncoded
     * @param params
     * @return
     */
    public static Map<String, String> convertToUrlEncodedMap(boolean shouldEncoded, Properties params) {
        if (params == null) {
            return null;
        }

        Map<String, String> notEncodedMap = new HashMap<String, String>();
        Iterator<Object> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            Object keyObj = iterator.next();
            // Only String keys are taken; their values are converted, optionally encoded, and
            // entries whose value ends up empty are left out.
            if (keyObj instanceof String) {
                String param = convertObjectToString(keyObj);
                String value = convertObjectToString(params.get(keyObj));
                value = workAroundReplace(shouldEncoded ? convertToUTF8(param, value) : value);
                if (!TextUtils.isEmpty(param) && !TextUtils.isEmpty(value)) {
                    notEncodedMap.put(param, value);
                }
            }
        }
        return notEncodedMap;
    }

    /**
     * H5页面上报需要转义
     *
     * @param params
     * @return
     */
    public static Map<String, String> convertToEncodedMapInH5(Map<String, String> params) {
        if (params == null) {
            return params;
        }
        Map<String, String> tempMap = new HashMap<String, String>();
        for (String key : params.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String value = convertObjectToString(params.get(key));
            // Decoding first means text the page already encoded, such as "a%20b", becomes "a b"
            // and is encoded once to "a+b" instead of "a%2520b". If decoding fails, the failure is
            // logged and the raw value is encoded as it is.
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                UniApi.getLogger().w("", e);
            }
            value = workAroundReplace(convertToUTF8(key, value));
            tempMap.put(workAroundReplace(key), value);
        }
        return tempMap;
    }

    /**
     * Maps null and "" to "" and returns any other string unchanged, so keys and values passed
     * through it are never null.
     */
    public static String workAroundReplace(String orig) {
        return TextUtils.isEmpty(orig) ? "" : orig;
    }

    /**
     * utf8 转义
     *
     * @param str
     * @return
     */
    public static String convertToUTF8(String str) {

        // Null or empty input gives ""; if UTF-8 encoding throws, the unencoded string is
        // returned.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.w("StackTrace", e);
        }
        return str;
    }

    /**
     * 白名单特殊处理url，和_pre情况
     *
     * @param key
     * @param value
     * @return
     */
    static String convertToUTF8(String key, String value) {
        // Both key and value must be non-empty, otherwise "" comes back, which the Bundle and
        // Properties converters then drop.
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(key)) {
            //灾备容错，可通过配置关闭gokey的白名单
            boolean notFilter = UniApi.getConfigCenter().getBoolean("trip-base", "gokey_filter", true);
            if (("gokey".equals(key)) && notFilter) {
                return value;
            }
            String lowerValue = value.toLowerCase();
            if (("url".equals(key) || "_pre".equals(key)) &&
                    (lowerValue.startsWith("page%3a%2f%2f") || lowerValue.startsWith("http%3a%2f%2f") || lowerValue.startsWith("https%3a%2f%2f"))) {
                return value;
            }
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.w("StackTrace", e);
            }
        } else {
            return "";
        }

        return value;
    }

    /**
     * convert object to string
     *
     * @param obj
     * @return
     */
    public static String convertObjectToString(Object obj) {
        // Boxed primitives and Character use their own string form, any other object uses
        // toString(), and null becomes "".
        String ret = "";
        if (obj != null) {
            if (obj instanceof String) {
                ret = ((String) obj).toString();
            } else if (obj instanceof Integer) {
                ret = ((Integer) obj).intValue() + "";
            } else if (obj instanceof Long) {
                ret = ((Long) obj).longValue() + "";
            } else if (obj instanceof Double) {
                ret = ((Double) obj).doubleValue() + "";
            } else if (obj instanceof Float) {
                ret = ((Float) obj).floatValue() + "";
            } else if (obj instanceof Short) {
                ret = ((Short) obj).shortValue() + "";
            } else if (obj instanceof Byte) {
                ret = ((Byte) obj).byteValue() + "";
            } else if (obj instanceof Boolean) {
                ret = ((Boolean) obj).toString();
            } else if (obj instanceof Character) {
                ret = ((Character) obj).toString();
            } else {
                ret = obj.toString();
            }
        }
        return ret;
    }

    /**
     * convert object map to string map
     *
     * @param params
     * @return
     */
    public static Map<String, String> convertObjectMapToStringMap(Map<String, Object> params) {
        // Null input and empty maps both yield null; null keys are skipped and null values become
        // "".
        if (params == null) {
            return null;
        }
        Map<String, String> ret = new HashMap<String, String>();
        Iterator<String> iterator;
        if (params != null && params.size() > 0) {
            iterator = params.keySet().iterator();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = convertObjectToString(params.get(key));
                    if (key != null) {
                        ret.put(key, value);
                    }
                }
                return ret;
            }
        }

        return null;
    }

    /**
     * 设置页面页面名字，给MTop使用
     *
     * @param pageName
     */
    public static void setPageNameForMtop(String pageName) {
        pageNameForTrack = pageName;
    }

    /**
     * Prefers the "ActivityName" string argument and falls back to the "url" entry of the "ut-map"
     * map. Returns null when the bundle is null or neither is present.
     */
    private static String getPageName(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        String name = bundle.getString("ActivityName");

        if (TextUtils.isEmpty(name)) {
            Map<String, String> utParams = (HashMap<String, String>) bundle.get("ut-map");
            if (utParams != null && utParams.containsKey("url")) {
                name = utParams.get("url");
            }
        }
        return name;
    }

    /**
     * get页面名称，给mtop使用
     *
     * @param activity
     */
    public static void setPageNameForTrack(BaseActivity activity) {
        // Falls back to the activity class's full name when the arguments give no name.
        String name = getPageName(activity.getArguments());
        setPageNameForMtop(TextUtils.isEmpty(name) ? activity.getClass().getName() : name);
    }

    /**
     * get页面名称，给mtop使用
     *
     * @param fragment
     */
    public static void setPageNameForTrack(TripBaseFragment fragment) {
        String name = getPageName(fragment.getArguments());
        if (TextUtils.isEmpty(name)) {
            // Without a name from the arguments, a fragment shown as a tab page uses its own class
            // name, otherwise the host activity's class name, so getActivity() must be non-null
            // here.
            if (fragment.isTabFragmentAsPage()) {
                name = fragment.getClass().getName();
            } else {
                name = fragment.getActivity().getClass().getName();
            }

        }
        setPageNameForMtop(name);
    }

    /**
     * 给MTop使用
     * 获取当前页面名字
     *
     * @return
     */
    public static String getPageNameForTrack() {
        return pageNameForTrack;
    }

    /**
     * Parses "a(1)b(2)" into ordered entries a→1 and b→2: splitting on ")" gives "a(1" and "b(2",
     * and each piece splits on "(" into key and value. Pieces without "(" or failing checkFptRule
     * are dropped. A repeated key keeps its first position but takes the later value. Null or
     * empty input gives an empty map.
     */
    public static LinkedHashMap<String,String> parseFpt(String fpt) {
        LinkedHashMap<String, String> fptMap = new LinkedHashMap<>();
        if(!TextUtils.isEmpty(fpt)){
            String[] parts = fpt.split("\\)");
            for(String part : parts){
                String[] group = part.split("\\(");
                if(group.length>1){
                    if(checkFptRule(group[0],group[1])){
                        fptMap.put(group[0],group[1]);
                    }
                }
            }
        }
        return fptMap;
    }

    /**
     * Inverse of parseFpt, writing entries in map order as key(value); the map must not be null,
     * and values are not validated here.
     */
    public static String fptToString(LinkedHashMap<String,String> fpt) {
        StringBuilder sb = new StringBuilder();
        for (String key : fpt.keySet()) {
            sb.append(key).append("(").append(fpt.get(key)).append(")");
        }
        return sb.toString();
    }

    /**
     * Valid only when key and value are non-empty, each passes patternCheck for 1 to 40 letters,
     * digits or dots, and key(value) fits in 40 characters. For example, key "spm" with a
     * 36-character value gives 3+36+2 = 41 and is rejected.
     */
    public static boolean checkFptRule(String key, String value) {
        boolean valid = true;
        if(TextUtils.isEmpty(key)||TextUtils.isEmpty(value)||key.length()+value.length()+2>40||!Utils.patternCheck(key,"^[0-9A-Za-z\\.]{1,40}$")||!Utils.patternCheck(value,"^[0-9A-Za-z\\.]{1,40}$")){
            valid = false;
        }
        return valid;
    }
}
