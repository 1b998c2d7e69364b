package mivevan.android.configcenter;

/**
 * ConfigCenter，注册NameSpace的同时可以注册一个Key，减少处理默认值的工作
 */
public interface ConfigUpdateCallback {
    /**
     * 在目标key的配置更新后，获取对应的值
     *
     * @param value 更新后的值
     */
    void update(String value);
}
