/*
 * Reports each JS context failure to the alarm monitor under 'jscontext', with the exception's
 * error code and message.
 */
package mivevan.android.unicorn.urc.jsruntime;

import com.zenvelix.android.jscontext.TripJSIException;
import com.zenvelix.android.jscontext.tracker.JSContextMonitorTracker;

import mivevan.android.unicorn.monitor.MonitorUtils;

public class JsRuntimeMonitorTracker implements JSContextMonitorTracker {
    @Override
    public void jsContextFailCommit(TripJSIException e) {
        MonitorUtils.monitorAlarmCommitFailed("jscontext", e.errorCode, e.errorMsg, null);
    }
}
