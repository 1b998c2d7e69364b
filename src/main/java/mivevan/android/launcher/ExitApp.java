/*
 * Ends the app process on request through a lazily created single instance. exitApp first flushes
 * shared preferences and sends a destroy message over FusionBus, then kills the process.
 * exitAppDirectly skips both of those steps.
 */
package mivevan.android.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

public class ExitApp {

    private static final String TAG = "ExitApp";
    private static ExitApp instance;

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static ExitApp getInstance() {
        if (instance == null) {
            instance = new ExitApp();
        }
        return instance;
    }

    public void exitApp() {
        try {
            Context context = StaticContext.context();

            // Preferences are flushed and the message is sent before the kill, since nothing runs
            // after it.
            FSharedPreferences.onDestroy();

            wangxinExit(context);
            Log.d("OnLineMonitor", "exitting app");

            android.os.Process.killProcess(android.os.Process.myPid());
            // Reached only if killProcess returns; exits the VM with status 0.
            System.exit(0);
        } catch (Throwable e) {
            // Any failure before the kill is only logged, and the process keeps running.
            Log.d(TAG, "" + e.getMessage());
        }
    }

    public void exitAppDirectly() {
        try {
            StaticContext.context();
            Log.d("OnLineMonitor", "exitting app");
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {

        }
    }


    private void wangxinExit(Context context) {
        // The message is sent on the bus returned by getInstance(null); the context parameter is
        // not read.
        FusionMessage message = new FusionMessage("wangxin_service", "destory");
        FusionBus.getInstance(null).sendMessage(message);
    }

    private void setComponentEnabled(Context context, String className, boolean enabled, boolean status) {
        if (context != null && !TextUtils.isEmpty(className)) {
            if (UniApi.getLogger() != null) {
                UniApi.getLogger().d("setComponentEnabled", "setEnabled:" + className + "," + enabled);
            }
            ComponentName com = new ComponentName(context, className);
            context.getPackageManager()
                    .setComponentEnabledSetting(com,
                            enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            status ? 0 : PackageManager.DONT_KILL_APP);
        }
    }

}
