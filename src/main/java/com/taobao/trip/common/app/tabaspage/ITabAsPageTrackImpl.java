package com.taobao.trip.common.app.tabaspage;

/**
 * Implemented by fragments that can be tracked as a page of their own when shown as a tab.
 */
public interface ITabAsPageTrackImpl {
    boolean isTabFragmentAsPage();

    void onTabFragmentPageEnter();

    void onTabFragmentPageLeave();

    /**
     * The spm-cnt reported for this tab while it counts as a page.
     */
    String getSpmCnt();
}
