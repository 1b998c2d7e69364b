// Stand-in for the app update SDK (com.taobao.update). Updates come from the app maker's own
// servers, which are not rebuilt: init keeps the settings and no update is ever offered.
package com.taobao.update;

public class UpdateManager {
    private static final UpdateManager sInstance = new UpdateManager();
    private Config mConfig;

    public static UpdateManager getInstance() {
        return sInstance;
    }

    public void init(Config config, boolean autoStart) {
        mConfig = config;
    }
}
