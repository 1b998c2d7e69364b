// Stand-in for the device-fingerprint SDK, whose umid token is issued by the maker's servers
// (not rebuilt): initialisation reports that no token could be had.
package com.taobao.dp;

import android.content.Context;

import com.taobao.dp.client.IInitResultListener;

public class DeviceSecuritySDK {

    private static DeviceSecuritySDK sInstance;

    public static synchronized DeviceSecuritySDK getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceSecuritySDK();
        }
        return sInstance;
    }

    public void initAsync(String appKey, int env, Object config, final IInitResultListener listener) {
        if (listener != null) {
            listener.onInitFinished(null, -1);
        }
    }

    public String getSecurityToken() {
        return null;
    }
}
