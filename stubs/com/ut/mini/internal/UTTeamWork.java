// Stand-in for the UT SDK's team-work entry: starting exposure tracking on a page records its
// tagged views that are on screen.
package com.ut.mini.internal;

import android.app.Activity;

import com.ut.mini.UTAnalytics;

public class UTTeamWork {
    private static final UTTeamWork INSTANCE = new UTTeamWork();

    public static UTTeamWork getInstance() {
        return INSTANCE;
    }

    public void startExpoTrack(Activity activity) {
        if (activity != null) {
            UTAnalytics.getInstance().getDefaultTracker().refreshExposureData();
        }
    }
}
