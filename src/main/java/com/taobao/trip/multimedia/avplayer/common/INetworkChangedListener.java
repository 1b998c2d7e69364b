package com.taobao.trip.multimedia.avplayer.common;

import android.content.Context;
import android.net.NetworkInfo;

/**
 * Told when the device's network connection changes.
 */
public interface INetworkChangedListener {
    void onNetworkChanged(Context context, NetworkInfo netInfo);
}
