package mivevan.android.cache.common;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The keys whose values PriorityCachePolicy keeps in its high-priority pool.
 */
public class HighPriorityMap {

    private static final HighPriorityMap INSTANCE = new HighPriorityMap();

    /**
     * Synchronized because any thread may add or query; this class never removes a key.
     */
    private final Set<Object> mKeys = Collections.synchronizedSet(new HashSet<>());

    private HighPriorityMap() {
    }

    public static HighPriorityMap getInstance() {
        return INSTANCE;
    }

    /**
     * A null key is ignored, and isHighPriority is always false for null.
     */
    public void addHighPriorityKey(Object key) {
        if (key != null) {
            mKeys.add(key);
        }
    }

    public boolean isHighPriority(Object key) {
        return key != null && mKeys.contains(key);
    }
}
