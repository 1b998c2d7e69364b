/*
 * Lets a page accept an assigned page name and spm-cnt.
 */
package mivevan.android.tracker.page;

public interface TrackSetter {
    void setPageName(String pageName);
    void setSpmCnt(String spmCnt);
}
