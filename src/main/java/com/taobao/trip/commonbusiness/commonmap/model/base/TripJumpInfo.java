/*
 * Serializable description of where a tap should navigate, either to a native page (by page name
 * with optional params, or by a raw native URL) or to an H5 web URL. getJumpInfoUrl reads the
 * jumpNative flag and the fields in a fixed order and turns them into one URL string. Several
 * setters return this so they can be chained.
 */
package com.taobao.trip.commonbusiness.commonmap.model.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Map;

public class TripJumpInfo implements Serializable {

    /**
     * A fixed serialVersionUID means Java serialization does not compute the ID from the class
     * shape, so adding or removing fields keeps it unchanged.
     */
    private static final long serialVersionUID = -1444020270098510356L;

    private boolean jumpNative;
    private String jumpH5Url;
    private String jumpNativeUrl;
    private String nativeVersion;
    private Map<String, Object> params;
    private String pageName;
    public int index;

    public boolean isJumpNative() {
        return jumpNative;
    }

    public TripJumpInfo setJumpNative(boolean jumpNative) {
        this.jumpNative = jumpNative;
        return this;
    }

    public String getJumpH5Url() {
        if (!TextUtils.isEmpty(jumpH5Url) && !jumpH5Url.startsWith("http")) {
            jumpH5Url = "https://" + jumpH5Url;
        }
        return jumpH5Url;
    }

    public TripJumpInfo setJumpH5Url(String jumpH5Url) {
        this.jumpH5Url = jumpH5Url;
        return this;
    }

    public String getJumpNativeUrl() {
        return jumpNativeUrl;
    }

    public TripJumpInfo setJumpNativeUrl(String jumpNativeUrl) {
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

    public TripJumpInfo setNativeVersion(String nativeVersion) {
        this.nativeVersion = nativeVersion;
        return this;
    }

    public String getJumpInfoUrl() {
        if (isJumpNative()) {
            if (!TextUtils.isEmpty(getPageName()) && getParams() == null) {
                return "page://" + getPageName();
            } else if (isJumpNative() && !TextUtils.isEmpty(getPageName()) && getParams() != null) {
                return "page://" + getPageName() + "?params=" + JSON.toJSONString(getParams());
            } else if (!TextUtils.isEmpty(getJumpNativeUrl())) {
                return getJumpNativeUrl();
            }
        } else if (!TextUtils.isEmpty(getJumpH5Url())) {
            return getJumpH5Url();
        }
        // Reached when the chosen branch has nothing to return, so callers get "" and never null.
        return "";
    }

    public static class JumpInfoParams implements Serializable {
        public String bizType;
        public String tabId;
        public String itemId;
        public ExtraInfo extraInfo;

        public static class ExtraInfo implements Serializable {
            public String poi;
        }
    }
}
