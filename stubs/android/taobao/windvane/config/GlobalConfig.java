// Stand-in for the WindVane SDK's GlobalConfig (android.taobao.windvane.config): the container's
// application, environment and the app params it was given.
package android.taobao.windvane.config;

import android.app.Application;

public class GlobalConfig {
    public static Application context;
    public static EnvEnum env = EnvEnum.ONLINE;

    private static final GlobalConfig sInstance = new GlobalConfig();
    private volatile WVAppParams mParams;

    private GlobalConfig() {
    }

    public static GlobalConfig getInstance() {
        return sInstance;
    }

    public boolean initParams(WVAppParams params) {
        if (params == null) {
            return false;
        }
        mParams = params;
        return true;
    }

    public WVAppParams getParams() {
        return mParams;
    }
}
