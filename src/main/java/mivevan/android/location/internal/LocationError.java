package mivevan.android.location.internal;

/**
 * Why a locating attempt failed: an error code and a message, handed from the location client to
 * its listener.
 */
public class LocationError {
    /**
     * Both fields are final and set only in the constructor, so an instance never changes.
     */
    private final int errorCode;
    private final String errorMsg;

    public LocationError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
