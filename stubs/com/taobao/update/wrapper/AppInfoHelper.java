// Stand-in for the app update SDK's app-info helper (com.taobao.update.wrapper): reads the app's
// channel id and display name from the installed package.
package com.taobao.update.wrapper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.taobao.update.Config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppInfoHelper {
    /** The "ttid" meta-data of the application, or "" when it has none. */
    public static String getTTID(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object ttid = meta == null ? null : meta.get("ttid");
            return ttid == null ? "" : String.valueOf(ttid);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppDispName(Context context) throws Exception {
        PackageManager pm = context.getPackageManager();
        return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0)));
    }

    /** Runs update work on one background thread. */
    public static class ThreadExecutorImpl implements Config.ThreadExecutor {
        private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

        @Override
        public void execute(Runnable runnable) {
            mExecutor.execute(runnable);
        }
    }
}
