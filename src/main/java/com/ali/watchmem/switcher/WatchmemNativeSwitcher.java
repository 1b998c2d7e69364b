/*
 * Polls native memory on a repeating handler task while the static sOpen flag is set, and shortens
 * the polling period as native memory pressure rises. open registers this object as a low-memory
 * listener and schedules the first run. Each run calls nativeMemory and reschedules itself with
 * the current mInterval, which onNativeLowMemory rewrites. close clears the flag and unregisters,
 * so the next queued run does nothing and the chain ends.
 */
package com.ali.watchmem.switcher;

import com.ali.watchmem.core.INativeLowMemoryListener;
import com.ali.watchmem.core.WatchmemLevel;
import com.ali.watchmem.core.WatchmemManager;
import com.ali.watchmem.core.WatchmemNativeMemoryManager;
import com.ali.watchmem.global.Global;

public class WatchmemNativeSwitcher implements IWatchmemSwitcher, Runnable, INativeLowMemoryListener {
    /**
     * Static, so it is shared by every instance; it blocks a second open and stops rescheduling
     * after close.
     */
    public static volatile boolean sOpen = false;
    private static final long FIRST = 1000 * 30;
    private static final long NORMAL = 1000 * 3;
    private static final long HIGH = 500;
    private static final long DANGEROUS = 100;
    private static final long CRITICAL = 10;
    /**
     * Only onNativeLowMemory changes this, so reopening after a level change reuses that interval
     * instead of 30000 ms.
     */
    private long mInterval = FIRST;


    @Override
    public void open() {
        if (sOpen == false) {
            sOpen = true;
            WatchmemNativeMemoryManager.instance().addNativeLowMemoryListener(this);
            Global.instance().handler().postDelayed(this, mInterval);
        }
    }

    @Override
    public void close() {
        sOpen = false;
        WatchmemNativeMemoryManager.instance().removeNativeLowMemoryListener(this);
    }

    @Override
    public void run() {
        if (sOpen) {
            // Clears any queued copy first, so a direct call to run still leaves a single pending
            // run.
            Global.instance().handler().removeCallbacks(this);
            WatchmemManager.instance().nativeMemory();
            Global.instance().handler().postDelayed(this, mInterval);
        }
    }

    @Override
    public void onNativeLowMemory(WatchmemLevel level) {
        // the higher the memory pressure, the more often native memory is polled
        if (level == WatchmemLevel.NORMAL) {
            mInterval = NORMAL;
        } else if (level == WatchmemLevel.HIGH) {
            mInterval = HIGH;
        } else if (level == WatchmemLevel.DANGEROUS) {
            mInterval = DANGEROUS;
        } else if (level == WatchmemLevel.CRITICAL) {
            mInterval = CRITICAL;
        } else {
            // Any other level falls back to the 3000 ms normal period.
            mInterval = NORMAL;
        }
    }
}
