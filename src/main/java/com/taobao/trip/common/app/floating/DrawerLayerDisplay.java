/*
 * Shows or removes a marketing view only while a config-center switch is on, by reaching another
 * module's singleton through reflection: it calls the static getInstance, then that instance's
 * show or remove. The display and remove overrides do nothing. Every reflective failure is caught
 * and logged, so callers never get an exception.
 */
package com.taobao.trip.common.app.floating;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Method;

import mivevan.android.uniapi.UniApi;

public class DrawerLayerDisplay implements FloatingLayerDisplay {
    private static final String TAG = "DrawerLayerDisplay";

    /**
     * Intentionally a no-op, as is remove below.
     */
    @Override
    public void display(Activity activity, String className) {
    }

    @Override
    public void remove(Activity activity, String className) {
    }


      /**
     * @param marketingKey 标识
     * @param data         内容
     */
    public void showMarketingView(String marketingKey, String data, Activity activity) {
        // The switch defaults to "false", so a missing entry disables the feature; the value is
        // trimmed and compared without case, so " TRUE " enables it.
        String showMarketingView = UniApi.getConfigCenter().getString("alitrip_marketing", "show_global_marketing", "false").trim();
        if (!"true".equalsIgnoreCase(showMarketingView)) {
            return;
        }

        UniApi.getLogger().d(TAG, "###showMarketingView in common...");
        try {

            // Looked up by name at runtime; if the class is absent, the exception is caught below
            // and nothing is shown.
            Class loaderClass = Class.forName("com.taobao.trip.businesslayout.marketing.GlobalMarketingManger");

            Method getInstance = loaderClass.getDeclaredMethod("getInstance");
            // A null receiver works only because getInstance is static.
            Object instance = getInstance.invoke(null);

            if (null != instance) {
                // Parameter types must match exactly, in the order Activity, key, data.
                Method method = loaderClass.getDeclaredMethod("show", Activity.class, String.class,String.class);
                method.invoke(instance, activity, marketingKey, data);
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().d(TAG, "###showMarketingView Exception = " + e.getLocalizedMessage());
        }
    }

      public void removeMarketingView(String marketingKey, Activity activity) {
        String showMarketingView = UniApi.getConfigCenter().getString("alitrip_marketing", "show_global_marketing", "false").trim();
        if (!"true".equalsIgnoreCase(showMarketingView)) {
            return;
        }

        UniApi.getLogger().d(TAG, "###showMarketingView in common...");
        try {

            Class loaderClass = Class.forName("com.taobao.trip.businesslayout.marketing.GlobalMarketingManger");

            Method getInstance = loaderClass.getDeclaredMethod("getInstance");
            Object instance = getInstance.invoke(null);

            if (null != instance) {
                // Takes no data argument, unlike show.
                Method method = loaderClass.getDeclaredMethod("remove", Activity.class,String.class);
                method.invoke(instance, activity, marketingKey);
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().d(TAG, "###showMarketingView Exception = " + e.getLocalizedMessage());
        }
    }
}
