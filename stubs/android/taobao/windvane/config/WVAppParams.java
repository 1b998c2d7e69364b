// Stand-in for the WindVane SDK's WVAppParams (android.taobao.windvane.config): the app's
// identity handed to the container at start.
package android.taobao.windvane.config;

public class WVAppParams {
    public String imei;
    public String imsi;
    public String appKey;
    public String ttid;
    public String[] ucsdkappkeySec;
    public String appVersion;
    public String appTag;
    public boolean open4GDownload;
}
