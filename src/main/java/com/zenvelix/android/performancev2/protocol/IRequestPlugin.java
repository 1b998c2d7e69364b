/*
 * Pluggable request sender that reports through a RequestListener and returns a boolean.
 */
package com.zenvelix.android.performancev2.protocol;

public interface IRequestPlugin {

    boolean sendRequest(Object request, RequestListener listener);
}
