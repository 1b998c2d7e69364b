/*
 * Per-business strategy for requests. It derives a key id from params, builds the request and its
 * options, sends the request, and maps response data back to key ids. It also decides whether
 * cached data is reused and how it is converted. It extends Serializable, so the fields of an
 * implementation must be serializable too for serialization to succeed.
 */
package com.zenvelix.android.performancev2.protocol;

import com.zenvelix.android.performancev2.config.Option;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 供给request的相关参数
 */
public interface IPerformanceProvider extends Serializable {

    /**
     * 将对应的params规则生成key
     */
    String getKeyId(Map<String, Object> params);

    /**
     * 获取request参数
     */
    Object getRequestParams(Map<String, Object> params);

    /**
     * 获取执行配置
     */
    Option getOption();

    /**
     * 从接口返回数据中匹配对应的数据
     */
    Map<String, Object> convert(Map<String, Object> params, Object data);


    Map<String, List<String>> getMatchUrls();

    /**
     * 缓存校验，是否需要使用当前缓存
     */
    boolean cacheCheck(String params, Object data);

    /**
     * 结果转换，针对单个结果转换
     */
    Object cacheCovert(String params, Object data);

    /**
     * 缓存参数转换
     */
    List<Map<String, Object>> trimParamsList(List<Map<String, Object>> needParams);


    void sendRequest(Object request, RequestListener listener);
}
