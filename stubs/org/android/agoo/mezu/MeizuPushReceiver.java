// Stand-in for the agoo Meizu channel receiver; the vendor push service is a device service, not rebuilt.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {
    /**
     * Empty in this stub, so Meizu broadcasts are dropped, unlike agoo's receiver.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
