package com.zenvelix.android.performance;

import com.zenvelix.android.performance.v2.config.Option;
import com.zenvelix.android.performance.v2.net.RequestListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provider contract for performance data requests: check parameters, build a message, convert it,
 * send it and key or cache the results.
 */
public interface IPerformanceProvider {
    /**
     * 获取用于更新的 option
     */
    Option getOption();

    /**
     * paramsList 校验
     * @param paramsList
     */
    List<Map<String, Object>> paramsListCheck(List<Map<String, Object>> paramsList);

    /**
     * 生成请求流对象
     * @param paramsList
     */
    Object getRequestMessage(Map<String, Object> paramsList);

    /**
     * 处理更加特殊的字段
     * @param paramsList
     * @param message
     */
    HashMap<String, Object> covert(List<Map<String, Object>> paramsList, Object message);

    /**
     * 触发请求
     * @param message
     * @param listener
     */
    void startRequest(Object message, RequestListener listener);

    /**
     * 通过 keyList 获取唯一 key
     * @param keyList
     */
    String getKeyId(List<Map<String, String>> keyList);

    /**
     * 根据传入的页面列表，回调页面 url
     */
    HashMap<String, List<String>> getPageUrls();

    /**
     * Tells whether a cached result for this page and these parameters can be used.
     */
    boolean cacheCheck(String pageName, Object params);
}
