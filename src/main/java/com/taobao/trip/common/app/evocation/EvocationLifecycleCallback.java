package com.taobao.trip.common.app.evocation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Shows the call-back view on each resumed activity and drops it when the activity goes.
 */
class EvocationLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /**
     * Hooked on resume rather than create, so the view is shown again each time an activity comes
     * back to the front.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        EvocationHandler.getInstance().onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Paired with resume, so the handler can drop what it holds for the activity once it is gone.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        EvocationHandler.getInstance().onActivityDestroyed(activity);
    }
}
