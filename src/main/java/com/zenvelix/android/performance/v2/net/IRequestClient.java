/*
 * Request lifecycle: attach a listener, start the request with execute, and stop it with cancel.
 */
package com.zenvelix.android.performance.v2.net;

public interface IRequestClient {
    void addListener(RequestListener listener);
    void execute();
    void cancel();
}
