// Stand-in for the instant-patch runtime (com.android.alibaba.ip.runtime): thrown when a patch
// asks for a super method the class does not know.
package com.android.alibaba.ip.runtime;

public class InstantReloadException extends RuntimeException {
    public InstantReloadException(String message) {
        super(message);
    }
}
