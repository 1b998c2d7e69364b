/*
 * Records a connected or a disconnected event each time the network status listener fires. It
 * reads the current connection state rather than the status passed to the callback.
 */
package com.taobao.trip.common.app.usereventtrackers.defaulttrackers;

import anet.channel.status.NetworkStatusHelper;

import com.taobao.trip.common.app.usereventtrackers.UserEventTracker;

import mivevan.android.uniapi.UniApi;

public class NetworkEventTracker extends UserEventTracker {
    
    private final NetworkStatusHelper.INetworkStatusChangeListener listener = new NetworkStatusHelper.INetworkStatusChangeListener() {
        @Override
        public void onNetworkStatusChanged(NetworkStatusHelper.NetworkStatus networkStatus) {
            onChange();
        }
    };

    /**
     * Exceptions from the status check or from upload are logged, so the listener callback never
     * throws.
     */
    private void onChange() {
        try {
            if (NetworkStatusHelper.isConnected()) {
                upload("zenvelix_client_network_connected", null);
            } else {
                upload("zenvelix_client_network_disconnected", null);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("NetworkEventTracker", e);
        }
    }

    /**
     * The same listener field is registered here and removed in stopTrack, so removal targets
     * exactly this instance.
     */
    @Override
    public void startTrack() {
        NetworkStatusHelper.addStatusChangeListener(listener);
    }

    @Override
    public void stopTrack() {
        NetworkStatusHelper.removeStatusChangeListener(listener);
    }

}
