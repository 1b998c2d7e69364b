/*
 * Serializable description of where a tap should lead: either a native page named by pageName with
 * optional params, or a web URL. JumpUtils.getJumpUrl checks the native flag, page name and params
 * first and falls back to the web URL, so these fields together choose the target.
 */
package com.zenvelix.commonui.photobrowser.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * 跳转数据
 */
public class CommonuiJumpInfo implements Serializable {

    /**
     * 内嵌页面跳转Url
     */
    private String jumpH5Url;
    /**
     * native页面跳转Url
     */
    private String jumpNativeUrl;
    /**
     * 是否使用native页面 协议
     */
    private boolean jumpNative;
    /**
     * native 版本
     */
    private String nativeVersion;

    /**
     * Native页面name
     */
    private String pageName;

    /**
     * 需要传递的参数(JumpInfo)
     */
    private Map<String, Object> params;

    public boolean isJumpNative() {
        return jumpNative;
    }

    /**
     * Returns this so calls can be chained; setParams and setPageName return void and end a chain.
     */
    public CommonuiJumpInfo setJumpNative(boolean jumpNative) {
        this.jumpNative = jumpNative;
        return this;
    }

    public String getJumpH5Url() {
        if (!TextUtils.isEmpty(jumpH5Url) && !jumpH5Url.startsWith("http")) {
            jumpH5Url = "https://"+jumpH5Url;
        }
        return jumpH5Url;
    }

    public CommonuiJumpInfo setJumpH5Url(String jumpH5Url) {
        this.jumpH5Url = jumpH5Url;
        return this;
    }

    public String getJumpNativeUrl() {
        return jumpNativeUrl;
    }

    public CommonuiJumpInfo setJumpNativeUrl(String jumpNativeUrl) {
        this.jumpNativeUrl = jumpNativeUrl;
        return this;
    }

    public String getNativeVersion() {
        return nativeVersion;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public CommonuiJumpInfo setNativeVersion(String nativeVersion) {
        this.nativeVersion = nativeVersion;
        return this;
    }

    /**
     * 跳转所需要的参数模型
     */
    public static class JumpInfoParams implements Serializable {
        public String bizType;//业务线
        public String itemId;//商品id
        public String tabId;//频道id
        public ExtraInfo extraInfo;

        public static class ExtraInfo implements Serializable {
            public String poi;
        }
    }
}
