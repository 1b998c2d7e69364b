/*
 * Outcome callbacks for a request, each tagged with a target string.
 */
package com.zenvelix.android.performancev2.protocol;

public interface IRequestResultListener {
    void onSuccess(String target, Object result);

    void onFailure(String target, Object error);
}
