// Stand-in for the Taobao video SDK's default config adapter: reads the player's switches from the
// app's config centre (Orange), group = namespace.
package com.taobao.avplayer;

import com.taobao.orange.OrangeConfig;

public class DWConfigAdapter implements IDWConfigAdapter {
    @Override
    public String getConfig(String group, String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(group, key, defaultValue);
    }
}
