// Stand-in for the network SDK's session pool; plain HTTP connections need no pool, so this keeps the context.
package anet.channel;

import android.content.Context;

public class SessionCenter {
    public static void init(Context context) {
        if (GlobalAppRuntimeInfo.getContext() == null && context != null) {
            GlobalAppRuntimeInfo.setContext(context.getApplicationContext());
        }
    }
}
