/*
 * Holds deprecated static hooks for fragment created, started and paused events; each accepts a
 * fragment and does nothing.
 */
package com.taobao.trip.commonui.tabhost;

import androidx.fragment.app.Fragment;

public class TabFragmentMonitor {
    @Deprecated
    public static void onFragmentCreated(Fragment fragment) {
    }

    @Deprecated
    public static void onFragmentStarted(Fragment fragment) {
    }

    @Deprecated
    public static void onFragmentPaused(Fragment fragment) {
    }

}
