/*
 * Registers one ActivityLifecycleAgentImpl through LifecycleDispatcher per process; a static
 * synchronized flag turns repeat calls into a log line only.
 */
package com.taobao.trip.common.app.agent;

import android.app.Application;

import com.taobao.trip.common.app.lifecycle.LifecycleDispatcher;

import mivevan.android.uniapi.UniApi;

/**
 * To manage activity lifecycle callbacks.
 */
public class ActivityLifecycleRegisterManager {

    private static boolean hasRegister;

    /**
     * ensure activity lifecycle callback has registered.
     *
     * @param application context
     */
    public static synchronized void ensureRegister(Application application) {
        if(hasRegister) {
            UniApi.getLogger().d("ActivityLifecycle", "ActivityLifecle has register.");
        } else {
            // The flag is set only after registration returns, so if registration throws, a later
            // call tries again.
            LifecycleDispatcher.registerActivityLifecycleCallbacks(application, ActivityLifecycleAgentImpl.get());
            hasRegister = true;
            UniApi.getLogger().d("ActivityLifecycle", "ActivityLifecle register finished.");
        }
    }
}
