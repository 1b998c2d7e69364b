/*
 * Sends log messages to the UniApi logger at debug, info, verbose, warn and error levels, either
 * under the fixed tag DWLogUtils or under a tag the caller passes. Every method first asks
 * DWSystemUtils.isApkDebuggable and drops the message when it returns false, so nothing is logged
 * when the build is not debuggable or no application is set. A null message or throwable is also
 * dropped instead of being passed on.
 */
package com.taobao.trip.multimedia.utils;

import mivevan.android.uniapi.UniApi;

public class DWLogUtils {

    /**
     * Tag used by the overloads that take no tag argument.
     */
    public static final String TAG = "DWLogUtils";

    public static void d(String s) {
        if (!DWSystemUtils.isApkDebuggable())
            return;
        if (s == null)
            return;
        UniApi.getLogger().d(TAG, s);
    }

    public static void info(String s) {
        if (!DWSystemUtils.isApkDebuggable())
            return;
        if (s == null)
            return;
        UniApi.getLogger().i(TAG, s);
    }

    public static void v(String s) {
        if (!DWSystemUtils.isApkDebuggable())
            return;
        if (s == null)
            return;
        UniApi.getLogger().v(TAG, s);
    }

    public static void w(String s) {
        if (!DWSystemUtils.isApkDebuggable())
            return;
        if (s == null)
            return;
        UniApi.getLogger().w(TAG, s);
    }

    public static void e(String s) {
        if (!DWSystemUtils.isApkDebuggable())
            return;
        if (s == null)
            return;
        UniApi.getLogger().e(TAG, s);
    }

    /**
     * Passes an empty message string, so the throwable's stack trace carries all the detail.
     */
    public static void e(Throwable exception) {
        if (!DWSystemUtils.isApkDebuggable())
            return;
        if (exception == null)
            return;
        UniApi.getLogger().e(TAG, "", exception);

    }

    /**
     * The tag overloads work like the single-argument ones, but the caller's tag is passed through
     * without a null check.
     */
    public static void d(String tag, String s) {
        if (!DWSystemUtils.isApkDebuggable())
            return;
        if (s == null)
            return;
        UniApi.getLogger().d(tag, s);
    }

    public static void info(String tag, String s) {
        if (!DWSystemUtils.isApkDebuggable())
            return;
        if (s == null)
            return;
        UniApi.getLogger().i(tag, s);
    }

    public static void v(String tag, String s) {
        if (!DWSystemUtils.isApkDebuggable())
            return;
        if (s == null)
            return;
        UniApi.getLogger().v(tag, s);
    }

    public static void w(String tag, String s) {
        if (!DWSystemUtils.isApkDebuggable())
            return;
        if (s == null)
            return;
        UniApi.getLogger().w(tag, s);
    }

    /**
     * Unlike the error overloads, this passes the throwable to the logger's warn method with no
     * message string.
     */
    public static void w(String tag, Throwable exception) {
        if (!DWSystemUtils.isApkDebuggable())
            return;
        if (exception == null)
            return;
        UniApi.getLogger().w(tag, exception);

    }

    public static void e(String tag, Throwable exception) {
        if (!DWSystemUtils.isApkDebuggable())
            return;
        if (exception == null)
            return;
        UniApi.getLogger().e(tag, "", exception);
    }

    public static void e(String tag, String s) {
        if (!DWSystemUtils.isApkDebuggable())
            return;
        if (s == null)
            return;
        UniApi.getLogger().e(tag, s);
    }

}
