/*
 * Marks a config entry as a switch and hands the key and default up to BaseFCCConfig.
 */
package mivevan.android.configcenter.config;

/**
 * 配置中心开关
 */
public class BaseFCCSwitch extends BaseFCCConfig{
    public BaseFCCSwitch(String key, String defaultValue, String... values) {
        super(key, defaultValue);
    }
}
