/*
 * Holds process-wide login flags and shuts the app down. exitApp releases shared preferences and
 * the location manager, logs, then kills the current process and calls System.exit; any Throwable
 * raised along the way is logged and swallowed, so the method never throws.
 */
package mivevan.android.login_impl.login_impl.utils;

import android.util.Log;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.location.LocationManager;
import mivevan.android.uniapi.UniApi;

public class BtripLoginUtils {
    private static final String TAG = "btrip-login";

    public static boolean sUserLogin;
    public static final int STATE_CREATE_NEW = 11;
    public static final int STATE_INVALID = 0;
    /**
     * Written by LoginManagerImpl.login: STATE_USER_LOGIN (10) when autoLogin is true, otherwise
     * STATE_INVALID (0).
     */
    public static int sBtripLoginState;
    public static final int STATE_USER_LOGIN = 10;
    public static volatile String sJumpUrl;

    public BtripLoginUtils() {
    }

    public static void exitApp() {
        try {
            FSharedPreferences.onDestroy();
            // getInstance may return null, so the null check keeps exitApp from failing before the
            // process is killed.
            LocationManager locationManager = LocationManager.getInstance();
            if (locationManager != null)
                locationManager.onDestroy();
            UniApi.getLogger().d(TAG, "begin --- TripUserTrack release");
            UniApi.getLogger().d(TAG, "end --- TripUserTrack release");
            Log.d("OnLineMonitor", "exitting app");
            // The process is killed by its own pid first; System.exit is only reached if that kill
            // has not already ended the process.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Throwable e) {
            // careful to try catch again.
            UniApi.getLogger().d(TAG, "" + e.getMessage());
        }
    }


}
