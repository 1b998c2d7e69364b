// Stand-in for the WindVane web container SDK's entry (android.taobao.windvane.WindVaneSDK): keeps
// the environment, log switch and app params the app sets, and starts the JS bridge.
package android.taobao.windvane;

import android.app.Application;
import android.content.Context;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.jsbridge.WVJsBridge;

public class WindVaneSDK {
    private static volatile boolean sInitialized = false;
    private static volatile boolean sLogOpen = false;

    private WindVaneSDK() {
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void setEnvMode(EnvEnum env) {
        GlobalConfig.env = env;
    }

    public static void openLog(boolean open) {
        sLogOpen = open;
    }

    public static boolean isLogOpen() {
        return sLogOpen;
    }

    public static void init(Context context, WVAppParams params) {
        if (context == null) {
            throw new IllegalArgumentException("init error, context is null");
        }
        if (GlobalConfig.context == null) {
            Context app = context.getApplicationContext();
            GlobalConfig.context = app instanceof Application ? (Application) app : null;
        }
        GlobalConfig.getInstance().initParams(params);
        WVJsBridge.getInstance().init();
        sInitialized = true;
    }
}
