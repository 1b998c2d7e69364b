/*
 * Config source that passes each call straight to the OrangeConfig singleton.
 */
package mivevan.android.configcenter.sourceimpl;

import com.taobao.orange.OrangeConfig;

import mivevan.android.configcenter.source.FCCSource;

import java.util.Map;

/**
 * Desc: 阿里橙子配置中心实现
 */
public class FCCOrangeImpl implements FCCSource {
    @Override
    public Map<String, String> getConfigs(String namespace) {
        return OrangeConfig.getInstance().getConfigs(namespace);
    }

    @Override
    public String getCustomConfig(String key) {
        // Passes an empty string as the default for a key that is not found.
        return OrangeConfig.getInstance().getCustomConfig(key, "");
    }
}
