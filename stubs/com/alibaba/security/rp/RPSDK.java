// Stand-in for the real-person identity check SDK (com.alibaba.security.rp.RPSDK), an identity
// service that is not rebuilt. The check never passes by itself: start() reports AUDIT_NOT to the
// listener, on the main thread.
package com.alibaba.security.rp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RPSDK {
    private static RPSDKEnv sEnv;

    public enum RPSDKEnv {
        RPSDKEnv_DAILY,
        RPSDKEnv_PRE,
        RPSDKEnv_ONLINE
    }

    public enum AUDIT {
        AUDIT_NOT,
        AUDIT_IN_AUDIT,
        AUDIT_PASS,
        AUDIT_FAIL,
        AUDIT_EXCEPTION
    }

    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit);
    }

    public static void initialize(RPSDKEnv env, Context context) {
        sEnv = env;
    }

    public static void start(String token, Context context, final RPCompletedListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAuditResult(AUDIT.AUDIT_NOT);
            }
        });
    }
}
