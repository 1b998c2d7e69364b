/*
 * Plain holder for one config entry: its key, its default, and the remote value, which stays null
 * until something assigns it.
 */
package mivevan.android.configcenter.config;

/**
 * Desc: 配置中心基础模型
 */
public class BaseFCCConfig {
    //key
    public String key ;
    //默认值
    public String defaultValue;
    //远程下发的值
    public String value;

    public BaseFCCConfig(String key, String defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }
}
