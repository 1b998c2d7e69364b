/*
 * No-op tracker: every reported failure is discarded, which turns failure reporting off.
 */
package com.zenvelix.android.jscontext.tracker;

import com.zenvelix.android.jscontext.TripJSIException;

public class EmptyMonitorTracker implements JSContextMonitorTracker {

    @Override
    public void jsContextFailCommit(TripJSIException e) {
        //do nothing about it
    }
}
