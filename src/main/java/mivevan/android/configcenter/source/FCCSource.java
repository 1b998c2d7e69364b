package mivevan.android.configcenter.source;

import java.util.Map;

/**
 * 配置中心整合底层数据源统一接口封装
 */
public interface FCCSource {
    /**
     * 获取整个namespace内容
     *
     * @param namespace
     */
    Map<String, String> getConfigs(String namespace);

    /**
     * 取自定义配置
     * 注意：这里自定义的配置不需要带namespace
     *
     * @param key
     */
    String getCustomConfig(String key);
}
