// Stand-in for the UT utdid SDK's DeviceInfo: reads the phone's IMEI and IMSI where the
// platform gives them; a device without them (or without the permission) gives null.
package com.ta.utdid2.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceInfo {

    private static Device sDevice;

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static synchronized Device getDevice(Context context) {
        if (sDevice == null) {
            String imei = null;
            String imsi = null;
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    imei = tm.getImei();
                    imsi = tm.getSubscriberId();
                }
            } catch (Throwable ignored) {
                // no permission or no telephony
            }
            sDevice = new Device(imei, imsi);
        }
        return sDevice;
    }
}
