/*
 * Joins the click, exposure, custom, page, fpt, other and tab-as-page tracking interfaces into one
 * tracker type, and adds access to its TrackContext.
 */
package mivevan.android.tracker;

import mivevan.android.tracker.api.ClickTracker;
import mivevan.android.tracker.api.CustomTracker;
import mivevan.android.tracker.api.ExposureTracker;
import mivevan.android.tracker.api.FptTracker;
import mivevan.android.tracker.api.OtherTracker;
import mivevan.android.tracker.api.PageTracker;
import mivevan.android.tracker.api.TabAsPageTracker;
import mivevan.android.tracker.api.TrackContext;

public interface UserTracker extends ClickTracker, ExposureTracker, CustomTracker, PageTracker,
    FptTracker, OtherTracker , TabAsPageTracker {


    TrackContext getTrackerContext();

}
