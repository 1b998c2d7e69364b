/*
 * Abstract HaveRespCallback subtype whose success method passes a key along with a result string.
 * Apart from that, it has only the static hook field and an ipc$super dispatcher that throws for
 * every name.
 */
package com.alibaba.sdk.android.oss.callback;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class ServerCallback extends HaveRespCallback {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1419719268);
    }

    // Instant Run hook: no super call is dispatched for this class
    public static Object ipc$super(ServerCallback callback, String s, Object... os) {
        try {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()), "com/alibaba/sdk/android/oss/callback/ServerCallback"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Abstract, so concrete subclasses receive both the key and the callbackResult string and
     * decide how to use them.
     */
    public abstract void onSuccess(String key, String callbackResult);

    /**
     * Throws the argument itself; the generic cast makes a checked Throwable pass as unchecked.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
