/*
 * Answers feature-switch and configuration questions for page pre-request and pre-render features
 * from three sources: JSON strings fetched from the remote config center on every call, JSON asset
 * files parsed once into static lists, and an A/B experiment lookup. Page-level switches go
 * through the "newConfig" array returned by getConfig, matched either by an activity's simple
 * class name or by a "type" string. Pre-request switches go through the "configList" of
 * getPreReqConfig, and per-business handler classes come from the local asset entry whose bizType
 * matches and are instantiated by reflection. Most gates also require the remote "nativeVer" to be
 * no newer than the app version through compareVersion, and the string-keyed function and
 * animation checks also require the A/B switch. Failures are printed and turned into false, zero,
 * null or an empty object rather than thrown.
 */
package com.zenvelix.android.performance.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performance.data.parse.ICacheCovert;
import com.zenvelix.android.performance.data.parse.IDataConvert;
import com.zenvelix.android.performance.data.parse.IUrlParser;
import com.zenvelix.android.performance.render.TemplateRenderUtil;
import com.zenvelix.android.performance.util.Expression;
import com.zenvelix.android.performance.v2.net.IDataSourceProvider;
import com.taobao.trip.commonbusiness.mendel.MendelABManager;
import com.taobao.trip.commonbusiness.mendel.MendelBeanData;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConfigCenter {

    /**
     * Group and key under which the remote config center stores the page-performance JSON that
     * getConfig reads.
     */
    public static final String PAGE_PERFORMANCE_GROUP_NAME = "zenvelix_page_performance_config";
    public static final String PAGE_PERFORMANCE_SWITCH_NAME = "zenvelix_page_performance_config_switch";
    public static final String BIZ_TYPE = "bizType";
    public static final String DATA_SOURCE = "dataSource";
    public static final String PRE_REQUEST = "preRequest";
    public static final String URL_PARSE = "urlParse";
    public static final String DATA_CONVERT = "dataConvert";
    public static final String CACHE_CONVERT = "cacheCovert";
    public static final String FPERFORMANCE_CONFIG_JSON = "fperformance_config.json";
    public static final String ZENVELIX_PERFORMANCE_CONFIG_JSON = "zenvelix_performance_config.json";
    public static final int MAX_PRE_DATA_REQUEST_SIZE = 35;
    /**
     * Group shared by the pre-request, memory-threshold and hangs-monitor keys below.
     */
    public static final String PERFORMANCE_REQ_GROUP_NAME = "zenvelix_performance_kit_config";
    public static final String PERFORMANCE_REQ_SWITCH_NAME = "preRequestConfig";
    public static final String PERFORMANCE_REQ_MEMORY_THRESHOLD = "memoryThreshold";
    public static final String PERFORMANCE_REQ_MEMORY_THRESHOLD_PERCENT = "memoryThresholdPercent";
    public static final String PERFORMANCE_BLOCK_CONFIG = "hangsMonitorConfig";
    //页面首帧预请求等性能优化本身的开关
    public static final String AB_PRE_EXP_GROUP_NAME = "zenvelix_performance_improve_test";
    public static final String AB_PRE_EXP_ID = "401";
    public static final String AB_RELEASE_EXP_GROUP_NAME = "zenvelix_performance_improve_test";
    public static final String AB_RELEASE_EXP_ID = "391";
    /**
     * Mutable experiment coordinates read by isABTestEnable; they start as the release pair and
     * are overwritten at app launch by PerformanceLaunchCallback according to the environment.
     */
    public static String EXP_NAME = AB_RELEASE_EXP_GROUP_NAME;
    public static String EXP_ID = AB_RELEASE_EXP_ID;

    /**
     * One day in milliseconds: 1 × 24 × 60 × 60 × 1000 = 86,400,000; the next field is one minute,
     * 60,000.
     */
    public static long expiredTime = 1 * 24 * 60 * 60 * 1000L;
    public static long fullDataExpiredTime = 1 * 60 * 1000L;
    /**
     * Last parsed remote configs, held per instance and replaced on each getPreReqConfig or
     * getConfig call.
     */
    private JSONObject reqConfigObject, configObject;

    /**
     * Static caches of asset arrays, filled lazily on the first non-empty read and then kept for
     * the life of the process; localConfigList is shared by getBizConfig and
     * getAllLocalConfigList.
     */
    private static JSONArray fPerformanceConfigList;
    private static JSONArray localConfigList;
    public static JSONObject defaultConfig;

    /**
     * Reads and parses the pre_render_config.json asset on every call while the static
     * defaultConfig is null; a missing asset or a parse error returns null.
     */
    public JSONObject getDefaultConfig() {
        if (defaultConfig == null) {
            try {
                byte[] bytes = TemplateRenderUtil.getAssertsFile(StaticContext.context(), "pre_render_config.json");
                if (bytes != null) {
                    return JSONObject.parseObject(new String(bytes));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Scans newConfig in order and returns true at the first entry where the caller is the enabled
     * "target", or appears as an enabled "page" in that entry's "sourcePage" list; for example, a
     * HomeActivity context matches an entry with sourcePage [{page: HomeActivity, enable: true}]
     * even if the entry targets another page.
     */
    public boolean isEnable(Context context) {
        if (context == null) {
            return false;
        }
        // Only the simple name is compared, so activities with the same class name in different
        // packages are treated alike.
        String contextName = context.getClass().getSimpleName();
        {
            JSONArray templateArray = getConfig().getJSONArray("newConfig");
            if (templateArray != null && templateArray.size() > 0) {
                for (int i = 0; i < templateArray.size(); i++) {
                    JSONObject object = templateArray.getJSONObject(i);
                    boolean flag = false;
                    if (TextUtils.equals(contextName, object.getString("target")) && object.getBooleanValue("enable")) {
                        flag = true;
                    } else if (object.getJSONArray("sourcePage") != null) {
                        for (int j = 0; j < object.getJSONArray("sourcePage").size(); j++) {
                            JSONObject jsonObject = object.getJSONArray("sourcePage").getJSONObject(j);
                            if (TextUtils.equals(contextName, jsonObject.getString("page")) && jsonObject.getBooleanValue("enable")) {
                                flag = true;
                                break;
                            }
                        }
                    }
                    if (flag) {
                        return flag;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same scan keyed on the entry's "type" rather than on a page; an empty type, or no entry that
     * both matches and is enabled, gives false.
     */
    public boolean isEnable(String type) {
        if (!TextUtils.isEmpty(type)) {
            {
                JSONArray templateArray = getConfig().getJSONArray("newConfig");
                if (templateArray != null && templateArray.size() > 0) {
                    for (int i = 0; i < templateArray.size(); i++) {
                        JSONObject object = templateArray.getJSONObject(i);
                        boolean flag = false;
                        if (TextUtils.equals(type, object.getString("type")) && object.getBooleanValue("enable")) {
                            flag = true;
                        }
                        if (flag) {
                            return flag;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads the hangs-monitor string fresh on each call into a local, so unlike getConfig it
     * shares no state; a missing value or a parse error yields an empty object, never null.
     */
    public static JSONObject getBlockConfig(){
        String config = UniApi.getConfigCenter().getString(PERFORMANCE_REQ_GROUP_NAME,PERFORMANCE_BLOCK_CONFIG,null);
        JSONObject tmpConfig = null;
        try {
            tmpConfig = JSONObject.parseObject(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tmpConfig == null) {
            tmpConfig = new JSONObject();
        }
        return tmpConfig;
    }

    /**
     * Fetches the page-performance string each time, so remote changes take effect on the next
     * call. Never returns null: a null parse gives an empty object, and if parsing throws, the
     * configObject from the previous call is returned (or an empty one on first use).
     */
    private JSONObject getConfig() {
        String config = UniApi.getConfigCenter().getString(PAGE_PERFORMANCE_GROUP_NAME, PAGE_PERFORMANCE_SWITCH_NAME, null);
        try {
            configObject = JSONObject.parseObject(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (configObject == null) {
            configObject = new JSONObject();
        }
        return configObject;
    }

    /**
     * Collects the "type" of every newConfig entry that lists this page as an enabled source; an
     * entry listing the page twice adds its type twice, no match gives an empty array, and a null
     * context gives null.
     */
    public String[] getSourceBizFromConfig(Context context) {
        if (context == null) {
            return null;
        }
        List<String> result = new ArrayList<>();
        String contextName = context.getClass().getSimpleName();
        JSONArray templateArray = getConfig().getJSONArray("newConfig");
        if (templateArray != null && templateArray.size() > 0) {
            for (int i = 0; i < templateArray.size(); i++) {
                JSONObject object = templateArray.getJSONObject(i);
                if (object.getJSONArray("sourcePage") != null) {
                    for (int j = 0; j < object.getJSONArray("sourcePage").size(); j++) {
                        JSONObject jsonObject = object.getJSONArray("sourcePage").getJSONObject(j);
                        if (TextUtils.equals(contextName, jsonObject.getString("page")) && jsonObject.getBooleanValue("enable") && !TextUtils.isEmpty(object.getString("type"))) {
                            result.add(object.getString("type"));
                        }
                    }
                }
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Returns the type of the first enabled entry whose target is this page, which is null if that
     * entry has no type; no match gives an empty string.
     */
    public String getTargetBizFromConfig(Context context) {
        if (context == null) {
            return null;
        }
        String contextName = context.getClass().getSimpleName();
        JSONArray templateArray = getConfig().getJSONArray("newConfig");
        if (templateArray != null && templateArray.size() > 0) {
            for (int i = 0; i < templateArray.size(); i++) {
                JSONObject object = templateArray.getJSONObject(i);
                if (TextUtils.equals(contextName, object.getString("target")) && object.getBooleanValue("enable")) {
                    return object.getString("type");
                }
            }
        }
        return "";
    }


    /**
     * Page-keyed gate: the remote newSwitch must be true and nativeVer must not exceed the app
     * version, then isEnable(Context) decides; unlike the string-keyed overload this skips the A/B
     * check.
     */
    public boolean isFunctionEnable(Context context) {

        JSONObject config = getConfig();
        // compareVersion returns -1 when either version is null, so a config without nativeVer
        // passes the version test.
        boolean flag = (config != null
                && config.getBooleanValue("newSwitch")
                && compareVersion(config.getString("nativeVer"), VersionUtils.getAppVersion(StaticContext.context())) <= 0);
        if (flag) {
            return isEnable(context);
        }
        return false;
    }

    /**
     * 判断一些通用功能是否命中实验环
     *
     */
    public boolean isABTestEnable() {
        // Looks up experiment data for the current EXP_NAME and EXP_ID; absent data or extInfo
        // counts as off, and a missing "switch" key reads as false.
        MendelBeanData data = MendelABManager.getInstance().getMendelBean(EXP_NAME, EXP_ID);
        if (data != null && data.extInfo != null) {
            return data.extInfo.getBooleanValue("switch");
        }
        return false;
    }



    /**
     * The first newConfig entry whose type matches wins, whatever its enable flag; no match or a
     * missing field returns 0.
     */
    public long getFullDataExpiredTime(String type) {
        JSONArray templateArray = getConfig().getJSONArray("newConfig");
        if (templateArray != null && templateArray.size() > 0) {
            for (int i = 0; i < templateArray.size(); i++) {
                JSONObject object = templateArray.getJSONObject(i);
                if (TextUtils.equals(type, object.getString("type"))) {
                    return object.getLongValue("fullDataExpiredTime");
                }
            }
        }
        return 0;
    }

    /**
     * Splits both strings on dots and compares segment by segment, first by length and then
     * lexically, so digit-only segments without leading zeros compare numerically: "10.2" against
     * "9.30" gives 2 - 1 = 1 at the first segment. If all shared segments are equal, the version
     * with more segments is larger, e.g. "9.3" against "9.3.1" gives 2 - 3 = -1. Callers use only
     * the sign.
     */
    public int compareVersion(String version1, String version2) {
        if (version1 != null && version2 != null) {
            String[] v1 = version1.split("\\.");
            String[] v2 = version2.split("\\.");
            int i = Math.min(v1.length, v2.length);
            int diff = 0;
            // The loop has no body: each condition assigns diff and the loop stops at the first
            // differing segment, leaving that difference in diff.
            for (int j = 0; j < i && (diff = v1[j].length() - v2[j].length()) == 0 && (diff = v1[j].compareTo(v2[j])) == 0; ++j) {
            }
            diff = diff != 0 ? diff : v1.length - v2.length;
            return diff;
        } else {
            return -1;
        }
    }

    /**
     * Returns the fullDataFilter array of the first entry whose type matches, or null when none
     * matches or the field is absent; isNeedBlock consumes it.
     */
    public JSONArray getFullDataFilter(String type) {
        JSONArray templateArray = getConfig().getJSONArray("newConfig");
        if (templateArray != null && templateArray.size() > 0) {
            for (int i = 0; i < templateArray.size(); i++) {
                JSONObject object = templateArray.getJSONObject(i);
                if (TextUtils.equals(type, object.getString("type"))) {
                    return object.getJSONArray("fullDataFilter");
                }
            }
        }
        return null;
    }

    /**
     * String-keyed gate checked in order: A/B switch, remote newSwitch, nativeVer not newer than
     * the app, then an enabled newConfig entry for this type.
     */
    public boolean isFunctionEnable(String type) {
        if (!isABTestEnable()) {
            return false;
        }
        JSONObject config = getConfig();
        boolean flag = (config != null
                && config.getBooleanValue("newSwitch")
                && compareVersion(config.getString("nativeVer"), VersionUtils.getAppVersion(StaticContext.context())) <= 0);
        if (flag) {
            return isEnable(type);
        }
        return false;
    }

    /**
     * Same gates as isFunctionEnable(String), but the matching entry must carry animEnable rather
     * than enable; an empty type returns false once the gates pass.
     */
    public boolean isAnimEnable(String type) {
        if (!isABTestEnable()) {
            return false;
        }
        boolean bRet = false;
        JSONObject config = getConfig();
        if (config != null) {
            if (config.getBooleanValue("newSwitch") && compareVersion(config.getString("nativeVer"), VersionUtils.getAppVersion(StaticContext.context())) <= 0) {

                if (TextUtils.isEmpty(type)) {
                    return bRet;
                }
                JSONArray templateArray = config.getJSONArray("newConfig");
                if (templateArray != null && templateArray.size() > 0) {
                    for (int i = 0; i < templateArray.size(); i++) {
                        JSONObject object = templateArray.getJSONObject(i);
                        boolean flag = false;
                        if (TextUtils.equals(type, object.getString("type")) && object.getBooleanValue("animEnable")) {
                            flag = true;
                        }
                        if (flag) {
                            return flag;
                        }
                    }
                }
            }
        }
        return bRet;
    }

    /**
     * True when any non-empty fullDataFilter expression for the type, passed with the data to
     * Expression.getValue, yields a value whose string form Boolean.parseBoolean reads as true
     * (case-insensitive "true"). Input that is not a JSONObject is converted with JSON.toJSON
     * first; if that gives something other than an object, the cast throws, the Throwable is
     * caught and the result is false.
     */
    public boolean isNeedBlock(String type, Object jsObject) {
        boolean flag = false;
        try {
            JSONObject data;
            if (!(jsObject instanceof JSONObject)) {
                data = (JSONObject) JSON.toJSON(jsObject);
            } else {
                data = (JSONObject) jsObject;
            }
            JSONArray filters = getFullDataFilter(type);
            if (filters != null && filters.size() > 0) {
                for (int i = 0; i < filters.size(); i++) {
                    String s = filters.getString(i);
                    if (!TextUtils.isEmpty(s)) {
                        Object field = Expression.getValue(data, s);
                        if (field != null && Boolean.parseBoolean(field.toString())) {
                            flag = true;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Instantiates the class named by preRequest.dataSource in the local asset entry for bizType;
     * the class needs an accessible no-argument constructor, and each call builds a new instance.
     * A missing name gives null, and a class that can't be found, built or cast is printed and
     * also gives null.
     */
    public IDataSourceProvider getDataSource(String bizType) {
        try {
            JSONObject config = getBizConfig(bizType);
            if (config != null) {
                JSONObject preRequest = config.getJSONObject(PRE_REQUEST);
                if (preRequest != null) {
                    String dataSource = preRequest.getString(DATA_SOURCE);
                    if (!TextUtils.isEmpty(dataSource)) {
                        Class clz = Class.forName(dataSource);
                        return (IDataSourceProvider) clz.newInstance();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same reflective lookup as getDataSource, using the preRequest.urlParse class name.
     */
    public IUrlParser getUrlParse(String bizType) {
        try {
            JSONObject config = getBizConfig(bizType);
            if (config != null) {
                JSONObject preRequest = config.getJSONObject(PRE_REQUEST);
                if (preRequest != null) {
                    String urlType = preRequest.getString(URL_PARSE);
                    if (!TextUtils.isEmpty(urlType)) {
                        Class clz = Class.forName(urlType);
                        return (IUrlParser) clz.newInstance();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same reflective lookup as getDataSource, using the preRequest.dataConvert class name.
     */
    public IDataConvert getDataConvert(String bizType) {
        try {
            JSONObject config = getBizConfig(bizType);
            if (config != null) {
                JSONObject preRequest = config.getJSONObject(PRE_REQUEST);
                if (preRequest != null) {
                    String dataConvert = preRequest.getString(DATA_CONVERT);
                    if (!TextUtils.isEmpty(dataConvert)) {
                        Class clz = Class.forName(dataConvert);
                        return (IDataConvert) clz.newInstance();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same reflective lookup as getDataSource, using the preRequest.cacheCovert class name.
     */
    public ICacheCovert getCacheConvert(String bizType) {
        try {
            JSONObject config = getBizConfig(bizType);
            if (config != null) {
                JSONObject preRequest = config.getJSONObject(PRE_REQUEST);
                if (preRequest != null) {
                    String cacheCovert = preRequest.getString(CACHE_CONVERT);
                    if (!TextUtils.isEmpty(cacheCovert)) {
                        Class clz = Class.forName(cacheCovert);
                        return (ICacheCovert) clz.newInstance();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads the bundled config array from assets on first use and keeps it in the static
     * localConfigList, which is set only when the array is non-empty, so a missing or empty asset
     * is re-read on every call. Returns the first entry whose bizType equals the argument, else
     * null.
     */
    public JSONObject getBizConfig(String bizType) {
        try {
            if (localConfigList == null) {
                byte[] bytes = TemplateRenderUtil.getAssertsFile(StaticContext.context(), ZENVELIX_PERFORMANCE_CONFIG_JSON);
                if (bytes != null) {
                    JSONArray objects = JSONArray.parseArray(new String(bytes));
                    if (objects != null && objects.size() > 0) {
                        localConfigList = objects;
                    }
                }
            }
            if (localConfigList != null) {
                for (int i = 0; i < localConfigList.size(); i++) {
                    JSONObject config = localConfigList.getJSONObject(i);
                    if (config != null && TextUtils.equals(bizType, config.getString(BIZ_TYPE))) {
                        return config;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Distinct non-empty bizType values from the local asset list, with duplicates across entries
     * collapsing in the set; null when the asset could not be loaded.
     */
    public Set<String> getAllLocalBizs() {
        JSONArray allConfig = getAllLocalConfigList();
        if (allConfig != null) {
            Set<String> result = new HashSet<>();
            for (int i = 0; i < allConfig.size(); i++) {
                JSONObject config = allConfig.getJSONObject(i);
                if (config != null && config.containsKey(BIZ_TYPE)) {
                    String bizType = config.getString(BIZ_TYPE);
                    if (!TextUtils.isEmpty(bizType)) {
                        result.add(bizType);
                    }
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Shares the localConfigList cache with getBizConfig, so whichever runs first does the asset
     * read.
     */
    public JSONArray getAllLocalConfigList() {
        try {
            if (localConfigList == null) {
                byte[] bytes = TemplateRenderUtil.getAssertsFile(StaticContext.context(), ZENVELIX_PERFORMANCE_CONFIG_JSON);
                if (bytes != null) {
                    JSONArray objects = JSONArray.parseArray(new String(bytes));
                    if (objects != null && objects.size() > 0) {
                        localConfigList = objects;
                    }
                }
            }
            return localConfigList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lazy, non-empty-only caching for a separate asset, held in fPerformanceConfigList.
     */
    public JSONArray getFPerformanceConfigList() {
        try {
            if (fPerformanceConfigList == null) {
                byte[] bytes = TemplateRenderUtil.getAssertsFile(StaticContext.context(), FPERFORMANCE_CONFIG_JSON);
                if (bytes != null) {
                    JSONArray objects = JSONArray.parseArray(new String(bytes));
                    if (objects != null && objects.size() > 0) {
                        fPerformanceConfigList = objects;
                    }
                }
            }
            return fPerformanceConfigList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据网络配置判断业务是否开启提前请求，未配置时返回默认值
     */
    public boolean isPreReqEnable(String bizType, boolean defaultEnable) {
        // Returns defaultEnable when the version gate fails, the bizType is empty, or no
        // configList entry names it; otherwise the first matching entry's enable flag decides, and
        // a missing flag reads as false.
        JSONObject preReqConfig = getPreReqConfig();
        if (preReqConfig != null) {
            boolean flag = (compareVersion(preReqConfig.getString("nativeVer"), VersionUtils.getAppVersion(StaticContext.context())) <= 0);
            if (flag) {
                if (TextUtils.isEmpty(bizType)) {
                    return defaultEnable;
                }
                JSONArray configList = preReqConfig.getJSONArray("configList");
                if (configList != null && configList.size() > 0) {
                    for (int i = 0; i < configList.size(); i++) {
                        JSONObject config = configList.getJSONObject(i);
                        if (TextUtils.equals(bizType, config.getString("bizType"))) {
                            return config.getBooleanValue("enable");
                        }
                    }
                }
            }
        }
        return defaultEnable;
    }

    /**
     * 获取所有提前预请求的业务列表
     */
    public Set<String> getAllConfigBizs() {
        // Unlike isPreReqEnable, a failed version gate returns null rather than an empty set; a
        // passing gate with no configList returns an empty set.
        JSONObject preReqConfig = getPreReqConfig();
        if (preReqConfig != null) {
            boolean flag = (compareVersion(preReqConfig.getString("nativeVer"), VersionUtils.getAppVersion(StaticContext.context())) <= 0);
            if (flag) {
                Set<String> result = new HashSet<>();
                JSONArray configList = preReqConfig.getJSONArray("configList");
                if (configList != null && configList.size() > 0) {
                    for (int i = 0; i < configList.size(); i++) {
                        JSONObject config = configList.getJSONObject(i);
                        if (config.containsKey("bizType")) {
                            String bizType = config.getString("bizType");
                            if (!TextUtils.isEmpty(bizType)) {
                                result.add(bizType);
                            }
                        }
                    }
                }
                return result;
            }
        }
        return null;
    }

    /**
     * 预请求缓存过期时长
     */
    public long getCacheExpireTime(String bizType) {
        // No version gate here: the first configList entry with this bizType supplies
        // cacheExpireTime, and an unknown bizType or a missing field gives 0.
        JSONObject preReqConfig = getPreReqConfig();
        if (preReqConfig != null) {
            JSONArray configList = preReqConfig.getJSONArray("configList");
            if (configList != null && configList.size() > 0) {
                for (int i = 0; i < configList.size(); i++) {
                    JSONObject config = configList.getJSONObject(i);
                    if (TextUtils.equals(bizType, config.getString("bizType"))) {
                        return config.getLongValue("cacheExpireTime");
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Mirrors getConfig for the pre-request key: fetched on every call, never null, and on a parse
     * exception the previous reqConfigObject is reused.
     */
    private JSONObject getPreReqConfig() {
        String config = UniApi.getConfigCenter().getString(PERFORMANCE_REQ_GROUP_NAME, PERFORMANCE_REQ_SWITCH_NAME, null);
        try {
            reqConfigObject = JSONObject.parseObject(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (reqConfigObject == null) {
            reqConfigObject = new JSONObject();
        }
        return reqConfigObject;
    }

    /**
     * Reads both thresholds as strings; a missing or unparseable value makes its parse throw,
     * which is printed and leaves the default (10000 and 0.2). The whole-number threshold is
     * returned as a double, e.g. "8000" becomes 8000.0 under the key "threshold".
     */
    public HashMap<String, Double> getMemoryConfig() {
        HashMap<String, Double> memory = new HashMap<>();
        String memoryThreshold = UniApi.getConfigCenter().getString(PERFORMANCE_REQ_GROUP_NAME, PERFORMANCE_REQ_MEMORY_THRESHOLD, null);
        String memoryThresholdPercent = UniApi.getConfigCenter().getString(PERFORMANCE_REQ_GROUP_NAME, PERFORMANCE_REQ_MEMORY_THRESHOLD_PERCENT, null);
        long memoryConfig = 10000;
        double memoryConfigPercent = 0.2;
        try {
            memoryConfig = Long.parseLong(memoryThreshold);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            memoryConfigPercent = Double.parseDouble(memoryThresholdPercent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        memory.put("threshold", memoryConfig * 1.0D);
        memory.put("thresholdPercent", memoryConfigPercent);
        return memory;
    }

    /**
     * Priority levels carried as ints in the public priority field: HIGH 2, LOW 1, DEFAULT 0.
     */
    public enum StorePriority {
        HIGH(2), LOW(1), DEFAULT(0);

        StorePriority(int i) {
            priority = i;
        }

        public int priority;
    }

    /**
     * Only HIGH or DEFAULT come back from here: HIGH when the local asset entry's cacheType is
     * "full", otherwise DEFAULT, including when no entry matches.
     */
    public StorePriority getStorePriority(String bizType) {
        //数据类型就区分高优先级的全量数据
        JSONObject config = getBizConfig(bizType);
        if (config != null && "full".equals(config.getString("cacheType"))) {
            return StorePriority.HIGH;
        }
        return StorePriority.DEFAULT;
    }
}
