/*
 * Describes how one page URL is cached and prefetched: its cache type, policy and lifetime, its
 * prefetch targets, and the regex rules used to pull data and document resources out of SSR and
 * CSR pages. ConfigManager.parseManifest fills it from remote JSON through fastjson, then supplies
 * defaults for maxAge, cachePolicy, keyArgs and the intercept rules.
 */
package mivevan.android.unicorn.urc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class CacheManifest implements Serializable {

    /**
     * 缓存策略
     */
    public int cachePolicy;
    /**
     * 缓存时间（秒）
     */
    public int maxAge;
    /**
     * 是否允许页面级预加载
     */
    public boolean allowPagePrefetch = true;
    /**
     * 预加载数据接口信息
     */
    public JSONArray dataPrefetch;
    /**
     * 预加载前往页面信息
     */
    public JSONArray linkPages;
    /**
     * 页面缓存类型，cdn、ssr、csr
     */
    public String type;
    /**
     * 加载方式，data、request
     */
    public String loadType = LoadType.DATA;
    /**
     * 匹配的页面 url
     */
    public String url;
    /**
     * 页面所属仓库
     */
    public String from;
    /**
     * cdn、ssr 场景下，基础文件版本号(version)
     */
    public String version;
    /**
     * SSR页面拦截请求数据配置项
     */
    public List<DataIntercept> dataIntercept;
    /**
     * SSR/CSR 页面解析 html 数据配置
     */
    public List<DocumentIntercept> documentIntercept;
    /**
     * CSR页面的离线资源包
     */
    public List<String> offlineResources;
    /**
     *  CSR页面空闲时期的预加载资源包
     */
    public List<String> idleResources;

    /**
     * SSR页面配置
     */
    public JSONObject ssrConfig;

    /**
     * 加入缓存判重时可忽略的参数
     */
    public List<String> ignoreArgs;

    /**
     * 加入缓存判重时必须一致的参数
     */
    public List<String> keyArgs;

    /**
     * One data-interception rule; parseManifest gives it the default SSR URL regex when parseRegex
     * is empty.
     */
    public static class DataIntercept implements Serializable {
        public boolean isGlobal = false;
        public String url;
        public String parseRegex;
        public int limitCount;
    }

    /**
     * parseManifest clamps limitCount into 1..15, turning 0, negative values and values over 15
     * into 15.
     */
    public static class DocumentIntercept implements Serializable {
        public String parseRegex;
        //default 15
        public int limitCount;
    }

    /**
     * String constants compared against type; parseManifest treats only SSR and CSR specially.
     */
    public static class Type implements Serializable {
        public static final String Unknown = "unknown";
        public static final String CDN = "cdn";
        public static final String SSR = "ssr";
        public static final String CSR = "csr";
    }

    /**
     * Values for loadType; a raw rule whose loadType is loadRequest is mapped to REQUEST.
     */
    public static class LoadType implements Serializable {
        public static final String DATA = "data";
        public static final String REQUEST = "request";
    }
}
