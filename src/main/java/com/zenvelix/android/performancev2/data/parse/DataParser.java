/*
 * Scans request data for URLs and pulls parameter values out of them, and keeps a static map from
 * URL keys to biz tags. Data is taken as a string, or serialized to JSON text by fastjson, and is
 * then searched as plain text rather than walked as JSON. updatePath2BizMap fills the shared map
 * and getBizsByUrl reads it. Both build the key the same way, host for the page scheme and path
 * otherwise, so a lookup only hits keys built by that rule. getBizsByUrl, parse and
 * updatePath2BizMap catch and print their exceptions rather than throw them.
 */
package com.zenvelix.android.performancev2.data.parse;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.config.Option;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数据解析模块
 */
public class DataParser {

    // data数据扫描URL的正则表达式
    private static final String URL_PATTERN = "((page|((ht|f)tps?)):)?\\/\\/[\\w\\-]+(\\.?[\\w\\-]+)+([\\w\\-\\.,@?^=%&():\\/~\\+#]*[\\w\\-\\@?^=%&()\\/~\\+#])?";
    // URL路径与业务标记的映射
    private static Map<String, Set<String>> mUrl2BizMap = new ConcurrentHashMap<>();

    /**
     * Returns every regex match whose _fp_preload query parameter is exactly "true", in text order
     * and with duplicates kept; null data gives an empty list. The pattern allows an optional
     * page, http(s) or ftp(s) scheme before //, so scheme-less //host/path text is matched too.
     */
    public static List<String> parseUrlsFromData(Object data) {
        List<String> result = new ArrayList<>();
        if(data == null) return result;
        String jsonStr;
        if(data instanceof String) {
            jsonStr = (String) data;
        } else {
            jsonStr = JSON.toJSONString(data);
        }
        Pattern pattern = Pattern.compile(URL_PATTERN);
        Matcher m = pattern.matcher(jsonStr);
        while (m.find()) {
            String url = m.group();
            // A match without the parameter gives null, which TextUtils.equals treats as unequal
            // to "true", so that match is skipped.
            if(TextUtils.equals("true", Uri.parse(url).getQueryParameter("_fp_preload"))) {
                result.add(url);
            }
        }
        return result;
    }

    /**
     * Returns a copy of the stored biz set, so callers can change it without touching the shared
     * map; an unknown key or a URL that fails to parse gives an empty set. Example: a page-scheme
     * URL with host detail looks up key detail, while a URL with path /item.htm looks up /item.htm
     * and ignores its host and query.
     */
    public static Set<String> getBizsByUrl(String url) {
        Set<String> result = new HashSet<>();
        try {
            Uri uri = Uri.parse(url);
            // TextUtils.equals accepts a null scheme, so a string without a scheme falls to the
            // path branch.
            String host = TextUtils.equals(uri.getScheme(), "page") ? uri.getHost() : uri.getPath();
            Set<String> setResult = mUrl2BizMap.get(host);
            if(setResult != null) {
                result.addAll(setResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 数据解析[包括URL扫码和URL参数数据扫描]
     *
     * @param keyValue  扫描的参数KEY
     * @param dataObj   参数KEY扫描的数据源
     * @param option    容器配置
     * @return          扫描拿到的结果
     */
    public static List<Map<String, Object>> parse(Map<String, List<String>> keyValue, Object dataObj, Option option) {
        List<Map<String, Object>> result = new ArrayList<>();
        if(keyValue == null) return result;
        try {
            String jsonStr;
            if(dataObj instanceof String) {
                jsonStr = (String) dataObj;
            } else {
                jsonStr = JSON.toJSONString(dataObj);
            }
            // Each key is a substring searched for in the raw text, and its list names the
            // parameters to extract; an empty list means every parameter the URL carries.
            Iterator<String> iterator = keyValue.keySet().iterator();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                int index = jsonStr.indexOf(key);
                while (index != -1) {
                    // The URL around a hit is the text between the nearest double quote before it
                    // and the next one after it, which fits a key inside a quoted JSON string
                    // value. Example: for key item.htm and text {"u":"/item.htm?id=5&x="}, the two
                    // quotes around the value bound /item.htm?id=5&x=.
                    int start = jsonStr.lastIndexOf('\"', index);
                    int end = jsonStr.indexOf('\"', index);
                    // A hit with no quote before or after it is skipped.
                    if(start >= 0 && end > 0 && start < end && end < jsonStr.length()) {
                        String urlStr = jsonStr.substring(start + 1, end);
                        try {
                            Uri uri = Uri.parse(urlStr);
                            JSONObject item = new JSONObject();
                            List<String> paramsKey = new ArrayList<>(keyValue.get(key));
                            if(TextUtils.equals(uri.getScheme(), "page")) {
                                String params = uri.getQueryParameter("params");
                                try {
                                    JSONObject paramsJson = JSON.parseObject(params);
                                    if(paramsKey.isEmpty()) {
                                        // An empty key list is filled with this URL's parameter
                                        // names in a per-URL copy, leaving the caller's map as is.
                                        paramsKey.addAll(paramsJson.keySet());
                                    }
                                    for (String k : paramsKey) {
                                        if (paramsJson.containsKey(k)) {
                                            item.put(k, paramsJson.getString(k));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if(paramsKey.isEmpty()) {
                                    Set<String> queryKeys = uri.getQueryParameterNames();
                                    for(String k: queryKeys) {
                                        paramsKey.add(k);
                                    }
                                }

                                // Other schemes read plain query parameters, and absent or empty
                                // values are left out: /item.htm?id=5&x= with list [id, x] gives
                                // {id: 5}.
                                for(String k : paramsKey) {
                                    String v = uri.getQueryParameter(k);
                                    if(!TextUtils.isEmpty(v)) {
                                        item.put(k, v);
                                    }
                                }
                            }
                            // Only items with at least one value are returned, so a URL holding
                            // none of the wanted parameters adds nothing.
                            if(!item.isEmpty()) {
                                // 和 JS 约定，如果使用了 url 且存在参数数据，需要加上 url
                                if(option != null && option.needUrl) {
                                    item.put("url", urlStr);
                                }
                                result.add(item);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Searching resumes one character past the hit, so each occurrence of the key
                    // adds its own item, and a URL that appears twice in the data is parsed twice.
                    index = index + 1;
                    index = jsonStr.indexOf(key, index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void updatePath2BizMap(JSONObject matchObj) {
        if(matchObj == null) return;
        try {
            JSONArray matchUrls = matchObj.getJSONArray("matchUrls");
            if(matchUrls != null && !matchUrls.isEmpty()) {
                for(int i = 0; i < matchUrls.size(); i++) {
                    JSONObject item = matchUrls.getJSONObject(i);
                    if(item != null) {
                        String url = item.getString("url");
                        if(url != null) {
                            Uri uri = Uri.parse(url);
                            String uriKey;
                            if(uri.getScheme() != null && uri.getScheme().equals("page")) {
                                // 处理path
                                uriKey = uri.getHost();
                            } else {
                                uriKey = uri.getPath();
                            }
                            if(!TextUtils.isEmpty(uriKey)) {
                                if(mUrl2BizMap.containsKey(uriKey)) {
                                    mUrl2BizMap.get(uriKey).add(matchObj.getString("biz"));
                                } else {
                                    Set<String> bizSet = new HashSet<>();
                                    bizSet.add(matchObj.getString("biz"));
                                    mUrl2BizMap.put(uriKey, bizSet);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
