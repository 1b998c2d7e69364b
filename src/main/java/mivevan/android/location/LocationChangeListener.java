package mivevan.android.location;

/**
 * Callback for a location request: a fix, or an error code and message.
 */
public interface LocationChangeListener {
    public void onLocationChange(LocationVO locationVO);
    public void onLocationFailed(int errorCode, String errorMsg);
}
