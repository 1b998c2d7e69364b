/*
 * Callback pair that reports either a request's success, with a response and a key, or its
 * failure.
 */
package com.zenvelix.android.performance.v2.net;

public interface RequestListener {
    void onSuccess(Object response, String key);
    void onFailure(Object response);
}
