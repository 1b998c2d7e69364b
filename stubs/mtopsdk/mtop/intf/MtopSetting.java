// Stand-in for the mtop gateway SDK's static settings, kept in the instance's MtopConfig.
package mtopsdk.mtop.intf;

import mtopsdk.mtop.global.MtopConfig;

public class MtopSetting {
    public static void setMtopDomain(String instanceId, String onlineDomain, String preDomain, String dailyDomain) {
        MtopConfig config = Mtop.instance(instanceId, (android.content.Context) null).getMtopConfig();
        config.domains.put("ONLINE", onlineDomain);
        config.domains.put("PREPARE", preDomain);
        config.domains.put("TEST", dailyDomain);
    }

    public static void setAppKeyIndex(String instanceId, int onlineIndex, int dailyIndex) {
        MtopConfig config = Mtop.instance(instanceId, (android.content.Context) null).getMtopConfig();
        config.onlineAppKeyIndex = onlineIndex;
        config.dailyAppKeyIndex = dailyIndex;
    }

    public static void setAppVersion(String instanceId, String appVersion) {
        MtopConfig config = Mtop.instance(instanceId, (android.content.Context) null).getMtopConfig();
        config.appVersion = appVersion;
        if (appVersion != null) {
            config.mtopGlobalHeaders.put("x-app-ver", appVersion);
        }
    }
}
