/*
 * Abstract OSSCallback subtype that CopyCallback and DeleteCallback extend. It declares a
 * one-argument onSuccess and overrides onProgress so that subclasses need not handle progress. The
 * static hook field is read by onProgress, and ipc$super always throws.
 */
package com.alibaba.sdk.android.oss.callback;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class NoRespCallback extends OSSCallback {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-314514038);
    }

    // Instant Run hook: no super call is dispatched for this class
    public static Object ipc$super(NoRespCallback callback, String s, Object... os) {
        try {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()), "com/alibaba/sdk/android/oss/callback/NoRespCallback"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Progress reports are ignored unless a hook is installed; with a hook, the key, byte count
     * and total size are forwarded to it. For example, key k, 512 and 2048 arrive as the array
     * {this, k, 512, 2048}.
     */
    @Override
    public void onProgress(String key, int byteCount, int totalSize) {
        // The volatile field is read into a local once, so the null check and the dispatch use the
        // same hook even if another thread replaces it.
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("onProgress.(Ljava/lang/String;II)V",
                    new Object[]{this, key, Integer.valueOf(byteCount), Integer.valueOf(totalSize)});
        }
    }

    /**
     * Receives only the key, since subclasses of this type get no response value.
     */
    public abstract void onSuccess(String key);

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
