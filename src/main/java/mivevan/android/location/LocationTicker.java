/*
 * Throttles location refreshes. Each tick requests a new fix only when no request is in flight and
 * a wait has passed, and the wait depends on whether the last request succeeded. The ticker passes
 * itself as the listener to LocationManager.request. Its success and failure callbacks clear the
 * in-flight flag and restart the wait. A local foreground broadcast also triggers a tick.
 */
package mivevan.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import mivevan.android.context.StaticContext;
import mivevan.android.location.internal.LocationLog;

import java.util.concurrent.atomic.AtomicBoolean;

class LocationTicker implements LocationChangeListener{
    final private static String TAG = "LocationTicker";
    /**
     * The wait is three minutes after a success and one minute after a failure or before any
     * result, since isPreviousSuccess starts false.
     */
    final private static long SUCC_INTERVAL = 1000 * 60 * 3;
    final private static long FAIL_INTERVAL = 1000 * 60 * 1;
    /**
     * tick sets this with getAndSet, so only one caller starts a request. It is cleared by the
     * callbacks, or at once when permission is missing.
     */
    final private AtomicBoolean updating = new AtomicBoolean(false);

    private long lastUpdateTime;
    private boolean isPreviousSuccess;

    LocationTicker(long lastUpdateTime){
        this.lastUpdateTime = lastUpdateTime;
        this.isPreviousSuccess = false;
        registerBackForeGroundSwitchReceiver();
    }

    public void tick(){
        // Example: after a success at time T, a tick at T+2 min does nothing and a tick at T+3 min
        // requests.
        long interval = isPreviousSuccess ? SUCC_INTERVAL : FAIL_INTERVAL;

        // request only when the interval has elapsed and no request is in flight
        if(System.currentTimeMillis() - lastUpdateTime >= interval && !updating.getAndSet(true)) {
            requestLocationUpdates();
        }
    }

    /**
     * Without permission no request is sent and updating is cleared, so a later tick can try
     * again.
     */
    private void requestLocationUpdates() {
        if (LocationManager.getInstance().checkLocationPermission()) {
            LocationLog.t(TAG, "request");

            LocationManager.getInstance().request(this);
        } else {
            updating.set(false);
        }
    }

    private void registerBackForeGroundSwitchReceiver() {
        IntentFilter bfilter = new IntentFilter("com.taobao.trip.background");
        bfilter.addCategory(Intent.CATEGORY_DEFAULT);
        IntentFilter ffilter = new IntentFilter("com.taobao.trip.foreground");
        ffilter.addCategory(Intent.CATEGORY_DEFAULT);

        LocalBroadcastManager.getInstance(StaticContext.context()).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        exitBackground();
                    }
                }, ffilter);
    }

    private void exitBackground() {
        LocationLog.t(TAG, "exit background");
        tick();
    }

    @Override
    public void onLocationChange(LocationVO location) {
        LocationLog.t(TAG, "location success");
        onLocationCallback(true);
    }

    @Override
    public void onLocationFailed(int errcode, String msg) {
        LocationLog.t(TAG, "location fail");
        onLocationCallback(false);
    }

    /**
     * The time is stamped when the result arrives, not when the request starts, so the wait counts
     * from the result.
     */
    private void onLocationCallback(boolean isSuccess) {
        updating.set(false);
        isPreviousSuccess = isSuccess;
        lastUpdateTime = System.currentTimeMillis();
    }
}
