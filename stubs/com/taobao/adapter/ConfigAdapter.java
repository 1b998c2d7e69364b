// Stand-in for the Taobao media adapters' config lookup (implemented by the app).
package com.taobao.adapter;

public interface ConfigAdapter {
    String getConfig(String group, String key, String defaultValue);
}
