package com.taobao.trip.common.app.tabaspage;

import com.taobao.trip.common.app.TripBaseFragment;

/**
 * Wraps a tabbed container so each tab fragment is tracked as its own page. The hosting
 * TripBaseActivity forwards the current fragment's resume and pause to it.
 */
public interface ITabAsPageWrapper {
    TripBaseFragment getPageFragment(int position);

    /**
     * Called with the current fragment as the host resumes or pauses.
     */
    void onResume(TripBaseFragment fragment);

    void onPaused(TripBaseFragment fragment);
}
