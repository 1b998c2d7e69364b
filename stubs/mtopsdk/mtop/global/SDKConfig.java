// Stand-in for the mtop gateway SDK's global config: device id, app key and the default instance's env mode.
package mtopsdk.mtop.global;

import android.content.Context;
import android.provider.Settings;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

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

    /**
     * As the SDK reads it: the key the security store holds at the app key index that the app's
     * start set (MtopSetting.setAppKeyIndex), the daily one in the test modes.
     */
    public String getGlobalAppKey() {
        Mtop mtop = Mtop.instance((String) null, (Context) null);
        boolean daily = mtop.getEnvMode() == EnvModeEnum.TEST || mtop.getEnvMode() == EnvModeEnum.TEST_SANDBOX;
        int index = daily ? mtop.getMtopConfig().dailyAppKeyIndex : mtop.getMtopConfig().onlineAppKeyIndex;
        IStaticDataStoreComponent store = SecurityGuardManager.getInstance(Mtop.getContext()).getStaticDataStoreComp();
        return store != null ? store.getAppKeyByIndex(index, null) : null;
    }

    public EnvModeEnum getGlobalEnvMode() {
        return Mtop.instance((String) null, (android.content.Context) null).getEnvMode();
    }
}
