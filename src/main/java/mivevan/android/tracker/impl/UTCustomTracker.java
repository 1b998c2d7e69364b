/*
 * Forwards original commit events unchanged to UserTrackUtils. It keeps no TrackContext, so
 * setTrackContext has no effect here.
 */
package mivevan.android.tracker.impl;

import mivevan.android.tracker.UserTrackUtils;
import mivevan.android.tracker.api.CustomTracker;
import mivevan.android.tracker.api.TrackContext;

import java.util.Map;

public class UTCustomTracker implements CustomTracker {

    @Override
    public void trackOriginalCommitEvent(String pageName, int type, String eventArg1, String eventArg2, String eventArg3, Map<String, String> props) {
        UserTrackUtils.utTrackOriginalCommitEvent(pageName, type, eventArg1, eventArg2, eventArg3, props);
    }

    @Override
    public void setTrackContext(TrackContext trackContext) {

    }
}
