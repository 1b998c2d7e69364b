/*
 * Adds the page's URL to the name and spm-cnt of TrackParams.
 */
package mivevan.android.tracker.page;

public interface TrackUrlParams extends TrackParams{
    String getPageUrl();
}
