// Stand-in for the Taobao video SDK's config lookup adapter.
package com.taobao.avplayer;

public interface IDWConfigAdapter {
    String getConfig(String group, String key, String defaultValue);
}
