// Stand-in for the mtop gateway SDK's global config: device id and the default instance's env mode.
package mtopsdk.mtop.global;

import android.content.Context;
import android.provider.Settings;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

public class SDKConfig {
    private static final SDKConfig INSTANCE = new SDKConfig();
    private volatile String globalDeviceId;

    public static SDKConfig getInstance() {
        return INSTANCE;
    }

    public String getGlobalDeviceId() {
        if (globalDeviceId == null) {
            Context context = Mtop.getContext();
            if (context != null) {
                globalDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        return globalDeviceId;
    }

    public void setGlobalDeviceId(String deviceId) {
        this.globalDeviceId = deviceId;
    }

    /** The app key from the "mtop.appKey" setting (none by default). */
    public String getGlobalAppKey() {
        return System.getProperty("mtop.appKey");
    }

    public EnvModeEnum getGlobalEnvMode() {
        return Mtop.instance((String) null, (android.content.Context) null).getEnvMode();
    }
}
