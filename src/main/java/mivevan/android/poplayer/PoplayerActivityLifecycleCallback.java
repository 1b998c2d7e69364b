/*
 * Activity lifecycle hook that drives the Poplayer service: it removes pops when an activity is
 * destroyed, or when it is paused and a config switch is on, and resumes them when an activity
 * resumes. Each call catches any Throwable and logs it, so a failure in the service does not
 * propagate out of the lifecycle callback.
 */
package mivevan.android.poplayer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import mivevan.android.getit.GetIt;
import mivevan.android.uniapi.UniApi;

public class PoplayerActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "PoplayerActivityLifecycleCallback";

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removePoplayer(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if(isClosePoplayerOnPaused()){
            removePoplayer(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumePoplayer(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }


    /**
     * The Poplayer service is looked up from GetIt on each call, not cached.
     */
    private static void resumePoplayer(Activity activity) {
        try {
            GetIt.get(Poplayer.class).resumePoplayer(activity);
        } catch (Throwable t) {
            Log.w("StackTrace", t);
            PoplayerLogger.d(TAG, t.getMessage(), t);
        }
    }


    private static void removePoplayer(Activity activity) {
        try {
            Poplayer poplayer = GetIt.get(Poplayer.class);
            poplayer.removePoplayer(activity);
        } catch (Throwable t) {
            Log.w("StackTrace", t);
            PoplayerLogger.d(TAG, t.getMessage(), t);
        }
    }

    /**
     * Reads an integer switch from the config center that defaults to 0, so removal on pause stays
     * off unless the value is exactly 1.
     */
    private boolean isClosePoplayerOnPaused() {
        return UniApi.getConfigCenter().getInt("trip_crm_pop_config", "crm_pop_closed_on_paused", 0) == 1;
    }




}
