package mivevan.android.badge.request;

/**
 * The answer to a badge request: the response data on success, the response on failure.
 */
public interface MtopCallback {
    /**
     * data is the response's "data" JSON object, or null.
     */
    void success(Object data);

    /**
     * data is the response of the failed call.
     */
    void failed(Object data);
}
