/*
 * Reports an activity's page enter and leave to the user tracking service and switches exposure
 * tracking on its root tracker layout. On enter, the exposure ignore tag is cleared before the
 * page is reported. On leave, the page is reported first and the tag is set afterwards. Activities
 * that opt out through TrackSkip, or whose page name is empty, are not reported.
 */
package com.taobao.trip.common.app.track;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.app.BaseActivity;
import com.ut.mini.exposure.ExposureUtils;
import com.ut.mini.exposure.TrackerFrameLayout;

import mivevan.android.uniapi.UniApi;

public class ActivityPageTracker implements PageTracker {
    private static final String TAG = "ActivityPageTracker";

    /**
     * Activities that do not implement TrackParams get an empty name, which makes both enter and
     * leave return without reporting.
     */
    private String getTrackPageName(Activity activity) {
        if (activity instanceof TrackParams)
            return ((TrackParams) activity).getPageName();
        return "";
    }

    private String getTrackSpmCnt(Activity activity) {
        if (activity instanceof TrackParams)
            return ((TrackParams) activity).getPageSpmCnt();
        return "";
    }

    @Override
    public void trackPageEnter(Activity host) {
        if (host instanceof TrackSkip && ((TrackSkip) host).skipTrack()) {
            UniApi.getLogger().d(TAG, "trackPageEnter skipTrack=true");
            return;
        }

        // This runs before the page name check, so exposure is re-enabled even for pages that are
        // not reported.
        View exposureView = getBaseActivityExposureView(host);
        if (null != exposureView) {
            ExposureUtils.clearIgnoreTagForExposureView(exposureView);
        }

        String pageName = getTrackPageName(host);
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        Bundle args = null;
        // Reading the extras is guarded, so a failure only logs a warning and the page is still
        // reported with null arguments.
        try {
            args = host.getIntent().getExtras();
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
        TripUserTrack.getInstance().trackPageEnter(host, pageName, args);
        String spmCnt = getTrackSpmCnt(host);
        if (!TextUtils.isEmpty(pageName))
            TripUserTrack.getInstance().updatePageSpmCnt(host, spmCnt, pageName);
    }

    @Override
    public void trackPageLeave(Activity host) {
        if (host instanceof TrackSkip && ((TrackSkip) host).skipTrack()) {
            UniApi.getLogger().d(TAG, "trackPageLeave skipTrack=true");
            return;
        }

        String pageName = getTrackPageName(host);
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        // Leave is reported before exposure is switched off, the reverse of the order used on
        // enter.
        TripUserTrack.getInstance().trackPageLeave(host, pageName);

        View exposureView = getBaseActivityExposureView(host);
        if (null != exposureView) {
            ExposureUtils.setIgnoreTagForExposureView(exposureView);
        }
    }

    /**
     * Returns the first child of the content view only when the activity is a BaseActivity and
     * that child is a TrackerFrameLayout; in every other case it returns null.
     */
    private View getBaseActivityExposureView(Activity activity) {
        if (null != activity
                && activity instanceof BaseActivity) {
            ViewGroup rootView = activity.findViewById(android.R.id.content);

            if (null == rootView) {
                return null;
            }

            if (rootView.getChildCount() > 0) {
                View exposureView = rootView.getChildAt(0);
                if (exposureView instanceof TrackerFrameLayout) {
                    return exposureView;
                }
            }
        }
        return null;
    }
}
