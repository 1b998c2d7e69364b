// Stand-in for Alipay's identity verification SDK (com.alipay.mobile.verifyidentity). Not rebuilt:
// it gathers no environment data, so callers take their "no env data" branch.
package com.alipay.mobile.verifyidentity.engine;

import android.content.Context;
import android.os.Bundle;

public class VerifyIdentityEngine {
    private static VerifyIdentityEngine sInstance;

    private VerifyIdentityEngine() {
    }

    public static synchronized VerifyIdentityEngine getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VerifyIdentityEngine();
        }
        return sInstance;
    }

    public String getEnvData(Bundle params) {
        return null;
    }
}
