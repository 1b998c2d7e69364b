package mivevan.android.launcher.btrip.track;

import mivevan.android.tracker.impl.OtherTrackerImpl;

/**
 * The app's OtherTracker binding (see InitGetitTask): the shared tracker as it is.
 */
public class BtripOtherTrackerImpl extends OtherTrackerImpl {
}
