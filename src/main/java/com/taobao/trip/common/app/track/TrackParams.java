package com.taobao.trip.common.app.track;

/**
 * Implemented by activities that supply their own layout and page tracking: the page name and
 * spm-cnt they report.
 */
public interface TrackParams {
    String getPageName();

    /**
     * The spm-cnt value reported together with getPageName.
     */
    String getPageSpmCnt();
}
