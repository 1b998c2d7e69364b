// Stand-in for the Taobao media SDK's adapter registry: holds the config adapter the app installs.
package com.taobao.media;

import com.taobao.adapter.ConfigAdapter;

public class MediaAdapteManager {
    public static ConfigAdapter mConfigAdapter;
}
