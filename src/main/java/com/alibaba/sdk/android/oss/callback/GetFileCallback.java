/*
 * Abstract HaveRespCallback subtype whose success method reports a key together with a local path
 * string. Besides that, it holds only the hook field and an ipc$super dispatcher that always
 * throws.
 */
package com.alibaba.sdk.android.oss.callback;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class GetFileCallback extends HaveRespCallback {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-815963677);
    }

    // Instant Run hook: no super call is dispatched for this class
    public static Object ipc$super(GetFileCallback callback, String s, Object... os) {
        try {
            s.hashCode();
            // The message names the requested string, its hash code and this class path, so a
            // failed lookup shows what was asked for.
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()), "com/alibaba/sdk/android/oss/callback/GetFileCallback"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Abstract, so each concrete subclass decides what to do with the key and the local path it
     * receives.
     */
    public abstract void onSuccess(String key, String localPath);

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
