/*
 * Reports whether an app package is installed by asking the PackageManager of the process-wide
 * context for the package's info. A missing context, a null result or any thrown error, such as
 * the not-found exception for an absent package, all count as not installed.
 */
package com.taobao.trip.share.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import mivevan.android.context.StaticContext;

public class ShareAppHelper {

    public static boolean isInstalled(String packageName) {
        Context context = StaticContext.context();
        if (context == null) {
            return false;
        }

        boolean isInstalled = true;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo pInfo = null;
        try {
            pInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (pInfo == null) {
                isInstalled = false;
            }
        } catch (Throwable t) {
            isInstalled = false;
        }
        return isInstalled;
    }
}
