// Stand-in for the network SDK's holder of the application context.
package anet.channel;

import android.content.Context;

public class GlobalAppRuntimeInfo {
    private static volatile Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
