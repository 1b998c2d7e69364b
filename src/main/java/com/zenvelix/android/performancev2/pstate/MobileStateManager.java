/*
 * Combines battery level and measured network quality into one MobileState.State for a single
 * listener, and passes memory pressure on to a CacheManager. The battery receiver only updates
 * mBatteryState. The listener is notified only when ConnectionClassManager reports a bandwidth
 * change, and at that point a BAD battery overrides the network mapping. Callers wrap network
 * requests with onRequestStart and onRequestStop so DeviceBandwidthSampler can measure traffic.
 * They call enable with a Context to start battery and memory tracking; until then the battery
 * state stays GOOD.
 */
package com.zenvelix.android.performancev2.pstate;

import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BatteryManager;

import com.zenvelix.android.performancev2.cache.CacheManager;
import com.zenvelix.android.performancev2.pstate.net.ConnectionClassManager;
import com.zenvelix.android.performancev2.pstate.net.ConnectionQuality;
import com.zenvelix.android.performancev2.pstate.net.DeviceBandwidthSampler;

public class MobileStateManager {
    /**
     * Starts as GOOD, so network quality alone decides the reported state until a battery
     * broadcast arrives; the receiver writes it and the bandwidth listener reads it.
     */
    private MobileState.State mBatteryState = MobileState.State.GOOD;
    private IState mStateListener;
    private ConnectionClassManager mConnectionClassManager;
    private DeviceBandwidthSampler mDeviceBandwidthSampler;
    /**
     * Holder idiom: the JVM initializes this nested class on the first getInstance call, so the
     * singleton is created lazily and only once.
     */
    private static class MobileStateManagerHolder{
        public static final MobileStateManager instance = new MobileStateManager();
    }

    public static MobileStateManager getInstance() {
        return MobileStateManagerHolder.instance;
    }

    private MobileStateManager(){
        mConnectionClassManager = ConnectionClassManager.getInstance();
        mDeviceBandwidthSampler = DeviceBandwidthSampler.getInstance();
        // Maps quality to state: EXCELLENT or GOOD gives GOOD, MODERATE or UNKNOWN gives MEDIUM,
        // and the remaining value, POOR, gives BAD.
        mConnectionClassManager.register(new ConnectionClassManager.ConnectionClassStateChangeListener() {
            @Override
            public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
                // Low battery takes precedence, so, for example, EXCELLENT bandwidth with a BAD
                // battery still reports BAD.
                if (mBatteryState == MobileState.State.BAD) {
                    if (mStateListener != null) {
                        mStateListener.onEnterState(MobileState.State.BAD);
                    }
                    return;
                }
                if (bandwidthState == ConnectionQuality.EXCELLENT || bandwidthState == ConnectionQuality.GOOD) {
                    if (mStateListener != null) {
                        mStateListener.onEnterState(MobileState.State.GOOD);
                    }
                } else if (bandwidthState == ConnectionQuality.MODERATE
                        || bandwidthState == ConnectionQuality.UNKNOWN) {
                    if (mStateListener != null) {
                        mStateListener.onEnterState(MobileState.State.MEDIUM);
                    }
                } else {
                    if (mStateListener != null) {
                        mStateListener.onEnterState(MobileState.State.BAD);
                    }
                }
            }
        });
    }

    /**
     * Each call registers another memory callback and another battery receiver, so repeated calls
     * produce repeated notifications.
     */
    public void enable(Context context, CacheManager cacheManager) {
        context.registerComponentCallbacks(new MyCallback(cacheManager));
        initBatteryReceiver(context);
    }

    /**
     * Only one listener is held: a later call replaces the earlier one, and null stops
     * notifications.
     */
    public void setStateListener(IState stateListener) {
        this.mStateListener = stateListener;
    }

    public void onRequestStart(){
        mDeviceBandwidthSampler.startSampling();
    }

    public void onRequestStop(){
        mDeviceBandwidthSampler.stopSampling();
    }

    private void initBatteryReceiver(Context context) {
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        BatteryReceiver batteryReceiver = new BatteryReceiver();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering usually delivers the
        // current battery status right away.
        context.registerReceiver(batteryReceiver, batteryFilter);
    }

    public class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored, and the previous battery state is kept.
            if (intent == null || intent.getExtras() == null) {
                return;
            }
            // The defaults -1 and BATTERY_STATUS_UNKNOWN mark missing extras; when the level is
            // missing, mBatteryState is left unchanged.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

            // A level below 5 while not charging sets BAD; for example level 3 with
            // BATTERY_STATUS_DISCHARGING. Any other known level sets it back to GOOD.
            if (level != -1 &&level < 5) {
                if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                    mBatteryState = MobileState.State.BAD;
                } else {
                    // A low level while charging, full or of unknown status is not treated as BAD.
                    mBatteryState = MobileState.State.GOOD;
                }
            } else if (level != -1) {
                mBatteryState = MobileState.State.GOOD;
            }
        }
    }

    public static class MyCallback implements ComponentCallbacks2 {
        private CacheManager mCacheManager;

        public MyCallback(CacheManager cacheManager) {
            this.mCacheManager = cacheManager;
        }

        @Override
        public void onTrimMemory(int level) {
            // Only TRIM_MEMORY_RUNNING_LOW trims the cache; every other trim level, including more
            // severe ones, is ignored.
            if (level == TRIM_MEMORY_RUNNING_LOW) {
                mCacheManager.onLowMemory();
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {

        }

        @Override
        public void onLowMemory() {
            // The system low-memory signal trims the cache in the same way as
            // TRIM_MEMORY_RUNNING_LOW.
            mCacheManager.onLowMemory();
        }
    }
}
