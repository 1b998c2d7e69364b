// Stand-in for the sign-in SDK's DefaultTaobaoAppProvider: the app's sign-in settings (site,
// language, login modes, environment) and the ids it hands to the sign-in SDK.
package com.taobao.login4android.login;

import java.util.Locale;

public class DefaultTaobaoAppProvider {
    protected boolean isTaobaoApp = true;
    protected String alipaySsoDesKey;
    protected String appName;
    protected boolean needAlipaySsoGuide;
    protected boolean needTaobaoSsoGuide;
    protected boolean needPwdGuide;
    protected boolean useRegionFragment = true;
    protected boolean enableMobilePwdLogin;
    protected boolean supportMobileLogin = true;
    protected boolean supportPwdLogin = true;
    protected boolean showHeadCountry = true;
    protected boolean showHistoryFragment = true;
    protected int maxHistoryAccount = 3;

    private int site;
    private Locale language = Locale.getDefault();
    private String ttid;
    private String appKey;
    private String deviceId;

    public void setSite(int site) {
        this.site = site;
    }

    public int getSite() {
        return site;
    }

    public void setLanguage(Locale language) {
        this.language = language;
    }

    public Locale getLanguage() {
        return language;
    }

    /** 1 online, 2 pre-release, 3 daily (see LoginEnvType). */
    public int getEnvType() {
        return 1;
    }

    /** True when the phone number login is shown first. */
    public boolean isSmsLoginPriority() {
        return false;
    }

    public String getTTID() {
        return ttid;
    }

    public String getAppkey() {
        return appKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setIds(String ttid, String appKey, String deviceId) {
        this.ttid = ttid;
        this.appKey = appKey;
        this.deviceId = deviceId;
    }
}
