package mivevan.android.h5inspector.model;

/**
 * One JS bridge call of a page, as the inspector shows it: name, params, result and timing.
 */
public class Bridge {
    private final String bridgeName;
    private final String param;
    private final long startTime;
    private long endTime;
    private boolean success;
    private String result;

    public Bridge(String bridgeName, String param) {
        this.bridgeName = bridgeName;
        this.param = param;
        // The start is taken at construction, so the object should be made when the call goes out.
        this.startTime = System.currentTimeMillis();
    }

    /**
     * A second result overwrites the first, including its end time.
     */
    public void onResult(boolean success, String result) {
        this.success = success;
        this.result = result;
        this.endTime = System.currentTimeMillis();
    }

    public String getBridgeName() {
        return bridgeName;
    }

    public String getParam() {
        return param;
    }

    public String getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public long getStartTime() {
        return startTime;
    }

    /** Milliseconds until the result came, 0 while there is none. */
    public long loadTime() {
        // For example, a call started at 1000 and answered at 1250 gives 250.
        return endTime > 0 ? endTime - startTime : 0;
    }
}
