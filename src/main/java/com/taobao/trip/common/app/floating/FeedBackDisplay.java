/*
 * Drives an optional feedback popup that is reached only by reflection, by its class name. The
 * popup's static getInstance is called, then show or removeIfNeed on the returned object. Every
 * Throwable, whether a missing class or method or a failed invoke, is logged and swallowed, so
 * callers never see an error. The single-argument showFeedback derives the spm value and intent
 * extras from the activity, then delegates to the three-argument form.
 */
package com.taobao.trip.common.app.floating;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.track.TrackParams;

import java.lang.reflect.Method;

import mivevan.android.uniapi.UniApi;

public class FeedBackDisplay {
    private static final String TAG = "FeedBackDisplay";

    public static void showFeedback(Activity activity, String spmcnt,Bundle bundle) {
        UniApi.getLogger().d(TAG, "feedback is coming==" + spmcnt);
        try {
            // Looking the class up by name avoids a compile-time dependency. If it is absent, the
            // ClassNotFoundException lands in the catch below.
            Class cls = Class.forName("com.taobao.trip.commonbusiness.popfeedback.PopFeedback");
            Method getInstance = cls.getDeclaredMethod("getInstance");
            Object poplayer = getInstance.invoke(null);
            // A null singleton means nothing is shown.
            if (poplayer != null) {
                Method method = cls.getDeclaredMethod("show", Activity.class, String.class,Bundle.class);
                method.invoke(poplayer, activity, spmcnt,bundle);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, "feedback is Exception====" + e.getLocalizedMessage());
        }
    }

    public static void showFeedback(Activity activity) {
        try {
            // A null activity or a missing intent makes this a no-op.
            if (activity != null && activity.getIntent() != null) {
                // Stays empty when the activity matches neither type or has no active fragment.
                String spmcnt = "";
                Bundle bundle = activity.getIntent().getExtras();
                // TripBaseActivity is checked first, so its active fragment's spm wins even if the
                // activity also implements TrackParams.
                if (activity instanceof TripBaseActivity) {
                    TripBaseFragment fragment = ((TripBaseActivity) activity).getActiveFragment();
                    if (fragment != null) {
                        spmcnt = fragment.getSpmCnt();
                    }
                } else if (activity instanceof TrackParams) {
                    spmcnt = ((TrackParams) activity).getPageSpmCnt();
                }
                showFeedback(activity, spmcnt,bundle);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, "feedback is Exception====" + e.getLocalizedMessage());
        }
    }

    public static void removeFeedback() {
        try {
            Class cls = Class.forName("com.taobao.trip.commonbusiness.popfeedback.PopFeedback");
            Method getInstance = cls.getDeclaredMethod("getInstance");
            Object poplayer = getInstance.invoke(null);
            if (poplayer != null) {
                Method method = cls.getDeclaredMethod("removeIfNeed");
                method.invoke(poplayer);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, "remove feedback is Exception====" + e.getLocalizedMessage());
        }
    }
}
