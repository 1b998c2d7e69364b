package com.taobao.trip.common.app.track;

import android.app.Activity;

/**
 * Reports an activity's page enter and leave to user tracking.
 */
public interface PageTracker {
    /**
     * host is the activity whose page is reported. Enter and leave are expected in pairs.
     */
    void trackPageEnter(Activity host);

    void trackPageLeave(Activity host);
}
