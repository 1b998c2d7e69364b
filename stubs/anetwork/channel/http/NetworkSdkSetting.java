// Stand-in for the network SDK's start-up: records the application context.
package anetwork.channel.http;

import android.content.Context;

import anet.channel.GlobalAppRuntimeInfo;

public class NetworkSdkSetting {
    public static void init(Context context) {
        if (context != null) {
            GlobalAppRuntimeInfo.setContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }
}
