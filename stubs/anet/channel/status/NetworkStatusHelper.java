// Stand-in for the network SDK's connectivity watcher: reads the status from Android's
// ConnectivityManager and tells listeners when a connectivity broadcast changes it.
package anet.channel.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import anet.channel.GlobalAppRuntimeInfo;

public class NetworkStatusHelper {
    public enum NetworkStatus {
        NONE, NO, G2, G3, G4, G5, WIFI;

        public boolean isMobile() {
            return this == G2 || this == G3 || this == G4 || this == G5;
        }

        public boolean isWifi() {
            return this == WIFI;
        }
    }

    public interface INetworkStatusChangeListener {
        void onNetworkStatusChanged(NetworkStatus networkStatus);
    }

    private static final List<INetworkStatusChangeListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile NetworkStatus lastStatus;
    private static boolean registered;

    public static synchronized void addStatusChangeListener(INetworkStatusChangeListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
        Context context = GlobalAppRuntimeInfo.getContext();
        if (!registered && context != null) {
            registered = true;
            lastStatus = getStatus();
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    NetworkStatus now = getStatus();
                    if (now != lastStatus) {
                        lastStatus = now;
                        for (INetworkStatusChangeListener l : LISTENERS) {
                            l.onNetworkStatusChanged(now);
                        }
                    }
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static void removeStatusChangeListener(INetworkStatusChangeListener listener) {
        LISTENERS.remove(listener);
    }

    public static NetworkStatus getStatus() {
        Context context = GlobalAppRuntimeInfo.getContext();
        if (context == null) {
            return NetworkStatus.NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return NetworkStatus.NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkStatus.WIFI;
        }
        return NetworkStatus.G4;
    }

    public static boolean isConnected() {
        NetworkStatus status = getStatus();
        return status != NetworkStatus.NO && status != NetworkStatus.NONE;
    }
}
