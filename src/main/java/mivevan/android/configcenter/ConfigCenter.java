package mivevan.android.configcenter;

import mivevan.android.configcenter.config.FCCConfig;

import java.util.Map;

/**
 * 配置中心，提供获取配置数据的能力
 */
public interface ConfigCenter {

    /**
     * 获取boolean类型的值
     *
     * @param namespace    配置所在的命名空间
     * @param key          配置的key
     * @param defaultValue 默认值
     * @return 配置的值
     */
    boolean getBoolean(String namespace, String key, boolean defaultValue);

    /**
     * 获取int类型的值
     *
     * @param namespace    配置所在的命名空间
     * @param key          配置的key
     * @param defaultValue 默认值
     * @return 配置的值
     */
    int getInt(String namespace, String key, int defaultValue);

    /**
     * 获取double类型的值
     *
     * @param namespace    配置所在的命名空间
     * @param key          配置的key
     * @param defaultValue 默认值
     * @return 配置的值
     */
    double getDouble(String namespace, String key, double defaultValue);

    /**
     * 获取String类型的值
     *
     * @param namespace    配置所在的命名空间
     * @param key          配置的key
     * @param defaultValue 默认值
     * @return 配置的值
     */
    String getString(String namespace, String key, String defaultValue);

    /**
     * 获取配置内容
     *
     * @param namespace 配置所在的命名空间
     * @return 命名空间下的配置内容
     */
    Map<String, String> getConfigs(String namespace);

    /**
     * 注册指定key地配置变化监听，注册的listener在NameSpace更新时回调
     */
    void register(String namespace, String key, String defaultValue, ConfigUpdateCallback callback);

    /**
     * 注册NameSpace的配置更新回调，listener将遵循该NameSpace的更新，在更新后进行回调
     *
     * @param namespace    命名空间
     * @param callback     配置更新回调
     */
    void register(String namespace, ConfigsUpdateCallback callback, boolean isMainThread);


    /**
     * 取消注册监听
     */
    void unRegister(String namespace, String key);

    /**
     * 高级接口，使用FCCConfig更新配置信息，不使用本地缓存
     *
     * @param namespace 命名空间
     */
    void updateConfig(FCCConfig namespace);

    /**
     * 高级接口，支持使用本地cache或者远程数据更新
     */
    void updateConfig(FCCConfig namespace, boolean useCache);

    /**
     * 高级接口，使用本地缓存更新
     */
    void updateConfigWithCache(FCCConfig namespace);

    /**
     * 高级接口，使用配置源数据更新
     */
    void updateConfigWithoutCache(FCCConfig namespace);

    /**
     * 高级接口，强制更新本地缓存
     */
    void forceUpdateCache(String namespace);
}
