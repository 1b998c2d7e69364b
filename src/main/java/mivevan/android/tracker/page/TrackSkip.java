/*
 * Lets a page report whether tracking should pass it over.
 */
package mivevan.android.tracker.page;

public interface TrackSkip {
    boolean skipTrack();
}
