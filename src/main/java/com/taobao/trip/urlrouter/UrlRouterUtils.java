/*
 * Provides two static helpers for URL routing. One is a guard against repeated taps: it keeps the
 * last URL and its timestamp in static fields that every caller shares. The other finds an
 * activity in this app's own package that can handle an intent. isFastClick updates the shared
 * state on every call whose intent has data, so calling it twice for one navigation flags the
 * second call. UrlUnifyUtils calls resolveActivityInfo to decide whether a URL has a native page.
 */
package com.taobao.trip.urlrouter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;

import java.util.List;

class UrlRouterUtils {

    //点击的url地址
    private static String mLastValidUrl = "";
    //点击该url的时间
    private static long mLastClickValidClickTimeMs = System.currentTimeMillis();

    /**
     * Returns true when the same URL arrives less than 1000 ms after the previous one. For
     * example, a previous call at 5000 ms and this one at 5600 ms give a gap of 600, so the result
     * is true; at 6200 ms the gap is 1200, so it is false. Intents without data return false and
     * leave the state unchanged.
     */
    static boolean isFastClick(Intent intent) {
        boolean result = false;

        if (intent.getData() != null) {
            String lastUrl = intent.getData().toString();
            //一个Intent当做可能的WEBVIEW url加进来的
            final String authority = intent.getData().getAuthority();
            // For webview-style authorities, the page in the "url" extra is compared instead of
            // the wrapper URI. If that extra is absent, null is stored as the last URL.
            if(Utils.multiEquals(authority, "act_webview", "webview", "weex_view")){
                lastUrl = intent.getStringExtra("url");
            }

            long curTime = System.currentTimeMillis();
            if (UrlRouterUtils.mLastValidUrl != null
                    && UrlRouterUtils.mLastValidUrl.equals(lastUrl)
                    && (curTime - UrlRouterUtils.mLastClickValidClickTimeMs < 1000)) {
                TLog.i("SkipCheck", "isFastClick,uri=" + lastUrl + ",lastClickTime:" + UrlRouterUtils.mLastClickValidClickTimeMs
                        + ", curTime=" + curTime
                        + ",timeGap=" + (curTime - UrlRouterUtils.mLastClickValidClickTimeMs) + " Ms");
                result = true;
            }
            // The state is updated even when the call is flagged, so a run of taps each under 1000
            // ms apart keeps being suppressed.
            UrlRouterUtils.mLastValidUrl = lastUrl;
            UrlRouterUtils.mLastClickValidClickTimeMs = curTime;
        }
        return result;
    }

    /**
     * Queries with MATCH_ALL plus the caller's flags and returns the first match whose package is
     * this app. Returns null when no match belongs to the app.
     */
    static ActivityInfo resolveActivityInfo(Context context, Intent intent, int flags) {
        ActivityInfo activityInfo = null;
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos =
                pm.queryIntentActivities(intent, PackageManager.MATCH_ALL | flags);
        ResolveInfo resolveInfo = null;
        for (ResolveInfo info : resolveInfos) {
            if (TextUtils.equals(info.activityInfo.packageName, context.getPackageName())) {
                resolveInfo = info;
                break;
            }
        }
        if (resolveInfo != null) {
            activityInfo = resolveInfo.activityInfo;
        }
        return activityInfo;
    }
}
