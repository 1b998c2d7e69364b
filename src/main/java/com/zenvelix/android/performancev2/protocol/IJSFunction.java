/*
 * Callable that passes one value between native code and JS.
 */
package com.zenvelix.android.performancev2.protocol;

public interface IJSFunction {
    Object call(Object param);
}
