package mivevan.android.cache.performance;

/**
 * The memory cache's latest size figures, as LfuCachePolicy reports them.
 */
public class PerfListener {

    /**
     * Volatile so a reader on another thread sees the latest value the setters wrote.
     */
    private static volatile int mMaxMemorySize;
    private static volatile int mUsedMemorySize;

    private PerfListener() {
    }

    public static void setmMaxMemorySize(int maxMemorySize) {
        mMaxMemorySize = maxMemorySize;
    }

    public static void setmUsedMemorySize(int usedMemorySize) {
        mUsedMemorySize = usedMemorySize;
    }
}
