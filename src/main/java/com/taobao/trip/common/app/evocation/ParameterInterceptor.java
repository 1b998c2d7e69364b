package com.taobao.trip.common.app.evocation;

/**
 * Hook applied to each source parameter; returns the value to store for that key.
 */
public interface ParameterInterceptor {
    /**
     * 唤回来源参数处理钩子
     *
     * @param key   字段名
     * @param value 字段值
     * @return 处理后的字段值
     */
    String intercept(String key, String value);
}
