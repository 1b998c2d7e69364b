// Stand-in for the mtop gateway SDK's switches; the config listener is told once an instance exists.
package mtopsdk.mtop.global;

import android.content.Context;

import mtopsdk.common.config.MtopConfigListener;

public class SwitchConfig {
    private static final SwitchConfig INSTANCE = new SwitchConfig();
    private volatile MtopConfigListener listener;
    private volatile Context context;
    private boolean globalSpdySwitchOpen = true;

    public static SwitchConfig getInstance() {
        return INSTANCE;
    }

    public void setMtopConfigListener(MtopConfigListener listener) {
        this.listener = listener;
        if (listener != null && context != null) {
            listener.initConfig(context);
        }
    }

    public void initConfig(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        MtopConfigListener l = listener;
        if (l != null) {
            l.initConfig(context);
        }
    }

    public boolean isGlobalSpdySwitchOpen() {
        MtopConfigListener l = listener;
        if (l != null) {
            String value = l.getConfig("mtopsdk_android_switch", "enableSpdy", null);
            if (value != null) {
                return Boolean.parseBoolean(value);
            }
        }
        return globalSpdySwitchOpen;
    }
}
