/*
 * Abstract HaveRespCallback subtype that adds a success method receiving a key string and a byte
 * array. It also holds the hook field and an ipc$super dispatcher that always throws.
 */
package com.alibaba.sdk.android.oss.callback;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class GetBytesCallback extends HaveRespCallback {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-543357426);
    }

    // Instant Run hook: no super call is dispatched for this class
    public static Object ipc$super(GetBytesCallback callback, String s, Object... os) {
        try {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()), "com/alibaba/sdk/android/oss/callback/GetBytesCallback"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Left abstract, so every concrete subclass must handle a key string together with its byte
     * array.
     */
    public abstract void onSuccess(String key, byte[] bytes);

    /**
     * Rethrows any Throwable without wrapping; the unchecked cast hides checked exceptions from
     * the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
