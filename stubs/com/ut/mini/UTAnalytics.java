// Stand-in for the UT (com.ut.mini) user-tracking SDK entry point. It holds one default tracker
// that records the pages and hits it is given; nothing is sent anywhere.
package com.ut.mini;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private final UTTracker defaultTracker = new UTTracker();
    private final Map<String, String> sessionProperties = new HashMap<>();
    private IUTApplication utApplication;
    private boolean autoPageTrack = true;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }

    /**
     * The application argument is ignored here, unlike the UT SDK, which uses this call to start
     * tracking for the app.
     */
    public synchronized void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        this.utApplication = utApplication;
    }

    /**
     * This stub only sets a flag that nothing here reads.
     */
    public synchronized void turnOffAutoPageTrack() {
        autoPageTrack = false;
    }

    public synchronized void updateSessionProperties(Map<String, String> properties) {
        if (properties != null) {
            sessionProperties.putAll(properties);
        }
    }

    synchronized Map<String, String> getSessionProperties() {
        return new HashMap<>(sessionProperties);
    }
}
