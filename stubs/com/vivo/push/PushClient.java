// Stand-in for the vivo push client: supported only on a vivo device (the vendor service itself is not rebuilt).
package com.vivo.push;

import android.content.Context;
import android.os.Build;

public class PushClient {
    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
