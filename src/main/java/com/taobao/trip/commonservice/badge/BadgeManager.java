package com.taobao.trip.commonservice.badge;

import java.util.HashMap;
import java.util.Map;

/**
 * The common service's name for the app's badge service: every call goes to
 * mivevan.android.badge.BadgeManager (the GetIt binding), and its node changes reach the listeners
 * registered here.
 */
public class BadgeManager {
    private static final BadgeManager INSTANCE = new BadgeManager();
    /**
     * Keeps each caller's listener per key, together with the wrapper registered for it, so that
     * unregistering hands the badge service the same wrapper.
     */
    private final Map<String, Map<BadgeListener, mivevan.android.badge.BadgeListener>> adapters = new HashMap<>();

    public static BadgeManager getInstance() {
        return INSTANCE;
    }

    public void registerListener(String key, final BadgeListener listener) {
        if (key == null || listener == null) {
            return;
        }
        // The wrapper turns each service node into this package's NodeItem before calling the
        // caller's listener.
        mivevan.android.badge.BadgeListener adapter = new mivevan.android.badge.BadgeListener() {
            @Override
            public void badgeChanged(String changedKey, mivevan.android.badge.NodeItem node) {
                listener.badgeChanged(changedKey, NodeItem.from(node));
            }
        };
        synchronized (adapters) {
            Map<BadgeListener, mivevan.android.badge.BadgeListener> forKey = adapters.get(key);
            if (forKey == null) {
                forKey = new HashMap<>();
                adapters.put(key, forKey);
            }
            // A listener already held for this key is not registered twice, and the new wrapper is
            // dropped.
            if (forKey.containsKey(listener)) {
                return;
            }
            forKey.put(listener, adapter);
        }
        // This call runs outside the lock, so the lock is never held while calling into the badge
        // service.
        mivevan.android.badge.BadgeManager.getInstance().registerListener(key, adapter);
    }

    public void unRegisterListener(String key, BadgeListener listener) {
        mivevan.android.badge.BadgeListener adapter = null;
        synchronized (adapters) {
            Map<BadgeListener, mivevan.android.badge.BadgeListener> forKey = adapters.get(key);
            if (forKey != null) {
                adapter = forKey.remove(listener);
            }
        }
        // If nothing was registered for this key and listener, nothing is removed from the badge
        // service.
        if (adapter != null) {
            mivevan.android.badge.BadgeManager.getInstance().unRegisterListener(key, adapter);
        }
    }

    public void queryNode(String... keys) {
        mivevan.android.badge.BadgeManager.getInstance().queryNode(keys);
    }

    public void markNode(String... keys) {
        mivevan.android.badge.BadgeManager.getInstance().markNode(keys);
    }
}
