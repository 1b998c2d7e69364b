/*
 * Keeps one shared, lazily created instance that fans performance and error reports out to every
 * registered collector. Callers register listeners with addCollector, and each collect call
 * forwards its arguments unchanged to each listener in turn. The listener set is shared state: it
 * is null until first use and is set back to null by removeAllCollectors.
 */
package com.taobao.android.dinamicx.monitor;

import com.taobao.android.dinamicx.DXError;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class RuntimeProfilingInfoCollector {

    private static RuntimeProfilingInfoCollector sInstance;
    /**
     * Null before the first addCollector and after removeAllCollectors; both collect methods
     * return early while it is null.
     */
    private Set<ICollector> mCollectors;

    private RuntimeProfilingInfoCollector() {
    }

    public static RuntimeProfilingInfoCollector getInstance() {
        if (sInstance == null) {
            synchronized (RuntimeProfilingInfoCollector.class) {
                if (sInstance == null) {
                    sInstance = new RuntimeProfilingInfoCollector();
                }
            }
        }
        return sInstance;
    }

    public void addCollector(ICollector collector) {
        if (collector == null) {
            return;
        }
        // Copy-on-write iteration works on a snapshot, so an add or remove during a dispatch does
        // not throw.
        if (mCollectors == null) {
            mCollectors = new CopyOnWriteArraySet<>();
        }
        // Adding a collector already present (by equals) leaves the set unchanged, so it
        // is still notified only once.
        mCollectors.add(collector);
    }

    /**
     * Returns true only when a set exists and held an equal collector; a null argument gives
     * false.
     */
    public boolean removeCollector(ICollector collector) {
        Set<ICollector> collectors = mCollectors;
        if (collector != null && collectors != null) {
            return collectors.remove(collector);
        }
        return false;
    }

    /**
     * Drops the set instead of clearing it, so the next addCollector builds a new one.
     */
    public void removeAllCollectors() {
        mCollectors = null;
    }

    public void collectPerformanceInfo(int type, String tag, String id, String message,
                                       DXTemplateItem dxTemplateItem, double value) {
        // Local copy so a concurrent removeAllCollectors() cannot null it mid-iteration.
        Set<ICollector> collectors = mCollectors;
        if (collectors == null) {
            return;
        }

        for (ICollector collector : collectors) {
            // Swallowing the Throwable lets the remaining collectors still receive the report.
            try {
                collector.onCollectPerformanceInfo(type, tag, id, message, dxTemplateItem, value);
            } catch (Throwable exception) {
                // Can not throw exception out.
            }
        }
    }

    public void collectErrorInfo(DXError dxError, boolean isRunningError) {
        Set<ICollector> collectors = mCollectors;
        if (collectors == null) {
            return;
        }

        // Same dispatch as collectPerformanceInfo: each collector is called and its failures are
        // swallowed.
        for (ICollector collector : collectors) {
            try {
                collector.onCollectErrorInfo(dxError, isRunningError);
            } catch (Throwable exception) {
                // Can not throw exception out.
            }
        }
    }

    public interface ICollector {
        void onCollectPerformanceInfo(int type, String tag, String id, String message,
                                      DXTemplateItem dxTemplateItem, double value);

        void onCollectErrorInfo(DXError dxError, boolean isRunningError);
    }
}
