/*
 * Reads this application's manifest meta-data Bundle once through PackageManager and caches it in
 * a static field. getMetaData renders a single entry as a string.
 */
package mivevan.android.appcompat.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import mivevan.android.context.StaticContext;

public class MetaData {
    private static Bundle metaData;

    private MetaData() {

    }

    /**
     * Only a non-null Bundle stays cached, so a lookup failure or an app without meta-data repeats
     * the PackageManager query on every call.
     */
    public static Bundle metaData() {
        if (metaData != null) {
            return metaData;
        }

        Context context = StaticContext.context();
        String packageName = context.getPackageName();
        try {
            PackageManager packageManager = context.getPackageManager();

            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            metaData = applicationInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("StackTrace", e);
        }

        return metaData;
    }

    public static String getMetaData(String key) {
        if (metaData == null) {
            metaData();
        }
        if (metaData == null) {
            return null;
        }

        // Any value type is rendered through toString, e.g. an integer 5 becomes "5"; a missing
        // key gives null.
        Object value = metaData.get(key);
        if (value != null) {
            return value.toString();
        }
        return null;
    }
}
