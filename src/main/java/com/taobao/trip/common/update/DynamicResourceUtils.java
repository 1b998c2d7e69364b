package com.taobao.trip.common.update;

import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.context.StaticContext;

/**
 * Versions of the dynamic resources (core package, data, database) that the worker (in use) and the
 * updater (last installed) hold. They are kept in the app's Preferences.
 */
public class DynamicResourceUtils {
    private static final DynamicResourceUtils sInstance = new DynamicResourceUtils();

    public static DynamicResourceUtils getInstance() {
        return sInstance;
    }

    /**
     * Preferences are looked up on each call, not when the class loads, so building the singleton
     * needs no context.
     */
    private Preferences preferences() {
        return Preferences.getPreferences(StaticContext.context());
    }

    /**
     * Only the worker db version has a getter here. The other versions can only be written through
     * this class.
     */
    public String getWorkerDbVersion() {
        return preferences().getWorkerDbVersion();
    }

    /**
     * Worker holds the version in use and updator the last installed one. Keep the two sides apart
     * when calling.
     */
    public void setWorkerDbVersion(String version) {
        preferences().setWorkerDbVersion(version);
    }

    public void setUpdatorDbVersion(String version) {
        preferences().setUpdatorDbVersion(version);
    }

    public void setWorkerCoreVersion(String version) {
        preferences().setWorkerCoreVersion(version);
    }

    public void setUpdatorCoreVersion(String version) {
        preferences().setUpdatorCoreVersion(version);
    }

    public void setWorkerDvVersion(String version) {
        preferences().setWorkerDvVersion(version);
    }

    public void setUpdatorDvVersion(String version) {
        preferences().setUpdatorDvVersion(version);
    }
}
