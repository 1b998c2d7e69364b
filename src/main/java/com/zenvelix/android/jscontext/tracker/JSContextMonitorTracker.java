/*
 * Single-method contract that receives a TripJSIException to report; each implementation decides
 * where it goes.
 */
package com.zenvelix.android.jscontext.tracker;

import com.zenvelix.android.jscontext.TripJSIException;

public interface JSContextMonitorTracker {

    public abstract void jsContextFailCommit(TripJSIException e);
}
