// Stand-in for the network SDK's binder to its network process; this stand-in runs in-process, so there is nothing to bind.
package anetwork.channel.aidl.adapter;

import android.content.Context;

public class RemoteGetterHelper {
    public static void initRemoteGetterAndWait(Context context, boolean isIPC) {
    }
}
