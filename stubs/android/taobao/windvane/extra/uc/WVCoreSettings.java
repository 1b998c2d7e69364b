// Stand-in for the WindVane SDK's WVCoreSettings (android.taobao.windvane.extra.uc): web core
// settings and the callbacks told when the UC core is ready (never, in this build: see WVCore).
package android.taobao.windvane.extra.uc;

import android.taobao.windvane.webview.CoreEventCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WVCoreSettings {
    private static final WVCoreSettings sInstance = new WVCoreSettings();
    private static volatile int sWebMultiPolicy = 0;

    private final List<CoreEventCallback> mCallbacks = new CopyOnWriteArrayList<>();

    private WVCoreSettings() {
    }

    public static WVCoreSettings getInstance() {
        return sInstance;
    }

    /** 1 asks for web pages in a separate process; the system core decides that itself here. */
    public static void setWebMultiPolicy(int policy) {
        sWebMultiPolicy = policy;
    }

    public static int getWebMultiPolicy() {
        return sWebMultiPolicy;
    }

    public void setCoreEventCallback(CoreEventCallback callback) {
        if (callback != null) {
            mCallbacks.add(callback);
        }
    }
}
