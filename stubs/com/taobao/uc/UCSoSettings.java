// Stand-in for the Taobao UC core download settings (com.taobao.uc.UCSoSettings): holds the core
// download addresses the app sets. No core is downloaded in this build; the values are kept.
package com.taobao.uc;

public class UCSoSettings {
    private static final UCSoSettings sInstance = new UCSoSettings();

    private String UC_CORE_URL_DEBUG_32;
    private String UC_CORE_URL_DEBUG_64;
    private String UC_CORE_URL_RELEASE_32;
    private String UC_CORE_URL_RELEASE_64;

    private UCSoSettings() {
    }

    public static UCSoSettings getInstance() {
        return sInstance;
    }

    public UCSoSettings setUCCoreDebug32(String url) {
        UC_CORE_URL_DEBUG_32 = url;
        return this;
    }

    public UCSoSettings setUCCoreDebug64(String url) {
        UC_CORE_URL_DEBUG_64 = url;
        return this;
    }

    public UCSoSettings setUCCoreRelease32(String url) {
        UC_CORE_URL_RELEASE_32 = url;
        return this;
    }

    public UCSoSettings setUCCoreRelease64(String url) {
        UC_CORE_URL_RELEASE_64 = url;
        return this;
    }
}
