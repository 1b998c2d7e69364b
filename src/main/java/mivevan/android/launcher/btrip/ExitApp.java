/*
 * Shuts down the running app process. exitApp first releases shared preferences and the location
 * manager and writes log lines, then kills its own process and calls System.exit; any Throwable
 * along the way is caught and only logged at debug level. A lazily created singleton is the way
 * in, and a private helper switches a manifest component on or off through the PackageManager.
 */
package mivevan.android.launcher.btrip;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.context.StaticContext;
import mivevan.android.location.LocationManager;
import mivevan.android.uniapi.UniApi;

public class ExitApp {
    private static final String TAG = "ExitApp";

    private static ExitApp instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ExitApp getInstance() {
        if (instance == null) {
            instance = new ExitApp();
        }
        return instance;
    }

    public void exitApp() {
        try {
            StaticContext.context();
            FSharedPreferences.onDestroy();
            LocationManager locManager = LocationManager.getInstance();
            // getInstance may return null here, and then the location cleanup is skipped.
            if (locManager != null) {
                locManager.onDestroy();
            }
            UniApi.getLogger().d(TAG, "begin --- TripUserTrack release");
            UniApi.getLogger().d(TAG, "end --- TripUserTrack release");

            Log.d("OnLineMonitor", "exitting app");
             // Cleanup and logging come before this point so that they run while the process is
             // still alive.
             Process.killProcess(Process.myPid());
             System.exit(0);
        } catch (Throwable t) {
            UniApi.getLogger().d(TAG, t.getMessage() + "");
        }
    }


    private void setComponentEnabled(Context context, String className, boolean enabled, boolean killApp) {
        // A null context or an empty class name returns quietly and changes nothing.
        if (context == null || TextUtils.isEmpty(className)) {
            return;
        }
        UniApi.getLogger().d("setComponentEnabled", "setEnabled:" + className + "," + enabled);
        ComponentName componentName = new ComponentName(
                context,
                className);
        PackageManager pm = context.getPackageManager();
        // When killApp is false, the DONT_KILL_APP flag keeps the process running after the state
        // change. When it is true, 0 is passed, so no flags are set.
        pm.setComponentEnabledSetting(componentName, enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                killApp ? 0 : PackageManager.DONT_KILL_APP);
    }

}
