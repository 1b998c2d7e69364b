/*
 * Abstract OSSCallback subtype that is the shared parent of GetBytesCallback, GetFileCallback and
 * ServerCallback. Each of those adds its own two-argument onSuccess, while this class adds only
 * the hook field and an ipc$super dispatcher that always throws.
 */
package com.alibaba.sdk.android.oss.callback;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class HaveRespCallback extends OSSCallback {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1931930033);
    }

    // Instant Run hook: no super call is dispatched for this class
    public static Object ipc$super(HaveRespCallback callback, String s, Object... os) {
        try {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()), "com/alibaba/sdk/android/oss/callback/HaveRespCallback"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The returned RuntimeException is never produced, since the method always throws; the return
     * type exists only so callers can use a throw statement.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
