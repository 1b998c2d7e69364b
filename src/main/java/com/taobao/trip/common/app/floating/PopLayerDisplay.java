/*
 * Thin static wrappers that forward show, remove and resume calls to the Poplayer service resolved
 * through GetIt. Each wrapper catches every Throwable, writes the stack trace at warning level and
 * logs the message at debug level, so a missing service or a failing popup never reaches the
 * caller.
 */
package com.taobao.trip.common.app.floating;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import mivevan.android.getit.GetIt;
import mivevan.android.poplayer.Poplayer;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.uniapi.UniApi;

public class PopLayerDisplay {

    private static final String TAG = PopLayerDisplay.class.getName();

    public static void showPoplayer(Activity activity) {
        try {
            UniApi.getLogger().d(TAG, "showpoplayer is coming====");
            String spmcnt = null;
            // The framework TrackParams is tried before the app's own TrackParams. If neither
            // matches, spmcnt stays null, unlike the empty string FeedBackDisplay uses.
            if (activity instanceof TrackParams) {
                spmcnt = ((TrackParams) activity).getPageSpmCnt();
            } else if (activity instanceof com.taobao.trip.common.app.track.TrackParams) {
                spmcnt = ((com.taobao.trip.common.app.track.TrackParams) activity).getPageSpmCnt();
            }
            // A null activity throws here on getIntent, and that is caught below.
            GetIt.get(Poplayer.class).showPoplayer(activity, spmcnt,activity.getIntent().getExtras());
        } catch (Throwable e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().d(TAG, "showpoplayer is Exception====" + e.getLocalizedMessage());
        }
    }

    /**
     * Uses the caller's spm and extras as given, with no lookup on the activity.
     */
    public static void showPoplayer(Activity activity,String spmCnt,Bundle bundle) {
        try {
            UniApi.getLogger().d(TAG, "showpoplayer is coming====");
            GetIt.get(Poplayer.class).showPoplayer(activity, spmCnt, bundle);
        } catch (Throwable e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().d(TAG, "showpoplayer is Exception====" + e.getLocalizedMessage());
        }
    }

    public static void removePoplayer(Activity activity) {
        try {
            UniApi.getLogger().d(TAG, "removePoplayer is coming====");
            GetIt.get(Poplayer.class).removePoplayer(activity);
        } catch (Throwable e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().d(TAG, "removePoplayer is Exception====" + e.getLocalizedMessage());
        }
    }

    public static void resumePoplayer(Activity activity){
        try {
            UniApi.getLogger().d(TAG, "showpoplayer is coming====");
            GetIt.get(Poplayer.class).resumePoplayer(activity);
        } catch (Throwable e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().d(TAG, "showpoplayer is Exception====" + e.getLocalizedMessage());
        }
    }
}
