/*
 * Abstract OSSCallback subtype that extends OSSCallback directly rather than NoRespCallback, so it
 * gets no onProgress override from this document. It declares a one-argument onSuccess and holds
 * the hook field and an ipc$super dispatcher that always throws.
 */
package com.alibaba.sdk.android.oss.callback;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class SaveCallback extends OSSCallback {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-72731946);
    }

    // Instant Run hook: no super call is dispatched for this class
    public static Object ipc$super(SaveCallback callback, String s, Object... os) {
        try {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()), "com/alibaba/sdk/android/oss/callback/SaveCallback"));
        } catch (Throwable undeclared$) {
            // Whatever is caught, either a NullPointerException from a null name or the
            // InstantReloadException, leaves through rethrow$ unchanged.
            throw rethrow$(undeclared$);
        }
    }

    public abstract void onSuccess(String key);

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
