/*
 * Decides whether a remote feature switch applies on this device. The JSON config must be
 * non-empty and have enable set to true. Its platform, if given, must contain "android", and its
 * nativeVer must not be above the app's version.
 */
package com.zenvelix.android.performancev2.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.PerformanceKit;

/**
 * 开关配置
 */
public class Switch {
    public static boolean isEnable(JSONObject config) {
        if (config == null || config.isEmpty()) {
            return false;
        }
        boolean enable = config.getBooleanValue("enable");
        String nativeVer = config.getString("nativeVer");
        String platform = config.getString("platform");
        if (!enable) {
            return false;
        }

        if (!TextUtils.isEmpty(platform) && !platform.contains("android")) {
            return false;
        }
        // A missing nativeVer or app version makes compareVersion return -1, so no version limit
        // applies.
        if (compareVersion(nativeVer, PerformanceKit.getInstance().getEnvAdapter().getAppVersion()) > 0) {
            return false;
        }
        return true;
    }

    //版本号比较，先比较每段长度，再按字符串比较
    private static int compareVersion(String version1, String version2) {
        if (version1 == null || version2 == null) {
            return -1;
        }

        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");
        int idx = 0;
        int minLength = Math.min(versionArr1.length, versionArr2.length);
        int diff = 0;
        // The longer segment wins, so "1.10" beats "1.9". If all shared segments match, the
        // version with more segments is greater.
        while (idx < minLength
                && (diff = versionArr1[idx].length() - versionArr2[idx].length()) == 0
                && (diff = versionArr1[idx].compareTo(versionArr2[idx])) == 0) {
            idx++;
        }
        diff = (diff != 0) ? diff : versionArr1.length - versionArr2.length;
        return diff;
    }
}
