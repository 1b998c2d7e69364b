package mivevan.android.appbundle.installer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import mivevan.android.context.StaticContext;

/**
 * Dynamic feature (split) checks. A feature counts as installed when the installed app carries
 * its split. This build has no app store to fetch splits from, so an install request ends at once
 * with success false (reported on the main thread).
 */
public class DynamicFeatureUtils {
    public static final String KEY_SPLIT_NAME = "splitName";
    public static final String KEY_SUCCESS = "success";

    public static boolean isInstallFeature(String splitName) {
        if (splitName == null) {
            return false;
        }
        Context context = StaticContext.context();
        ApplicationInfo info = context == null ? null : context.getApplicationInfo();
        // splitNames is null when the app was installed without splits.
        if (info == null || info.splitNames == null) {
            return false;
        }
        for (String name : info.splitNames) {
            if (splitName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static void startInstallFeature(Context context, final String splitName, boolean showDialog, final IResultListener listener) {
        final boolean installed = isInstallFeature(splitName);
        if (listener == null) {
            return;
        }
        // Posted even when called on the main thread, so the result never arrives before this
        // method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle result = new Bundle();
                result.putString(KEY_SPLIT_NAME, splitName);
                // success only reports whether the split is already installed; nothing is
                // downloaded.
                result.putBoolean(KEY_SUCCESS, installed);
                listener.onResult(result);
            }
        });
    }
}
