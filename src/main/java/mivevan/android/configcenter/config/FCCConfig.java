/*
 * Describes a config group by its source type, namespace, list of keys and numeric type.
 */
package mivevan.android.configcenter.config;

import java.util.List;

/**
 * Desc: 配置中心
 */
public interface FCCConfig {
    String sourceType();

    String nameSpace();

    //支持配置多个key
    List<BaseFCCConfig> configKeys();

    int configType();
}
