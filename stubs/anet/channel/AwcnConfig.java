// Stand-in for the network SDK's connection settings; only the launch flag is kept.
package anet.channel;

import android.content.Context;

public class AwcnConfig {
    private static volatile boolean tbNextLaunch;
    private static volatile Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static boolean isTbNextLaunch() {
        return tbNextLaunch;
    }
}
