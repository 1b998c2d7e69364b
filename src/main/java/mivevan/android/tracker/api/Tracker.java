package mivevan.android.tracker.api;

/**
 * all trackers must implement this interface
 */
public interface Tracker {

    /**
     * set {@link TrackContext} for {@link Tracker}
     * @param context trackContext for this tracker
     */
    void setTrackContext(TrackContext context);
}
