/*
 * Supplies a fragment's page name and spm-cnt to the trackers.
 */
package mivevan.android.tracker.page;

public interface TrackParams {
    String getPageName();
    String getPageSpmCnt();
}
