package mivevan.android.unicorn.network;

import com.uc.webview.export.internal.interfaces.INetworkDecider;

import mivevan.android.unicorn.webview.TripWebview;

public class TripNetworkDecider implements INetworkDecider {

    @Override
    public int chooseNetwork(String path) {
        // WebSocket requests always use network 0; others use 2 when the Ali network is enabled
        if (path.startsWith("ws://") || path.startsWith("wss://")) {
            return 0;
        } else {
            if (TripWebview.getUseAliNetwork()) {
                return 2;
            } else {
                return 0;
            }
        }
    }
}
