// Stand-in for the Alibaba OAID SDK (the device vendors' advertising id): no vendor id service
// is present here, so there is no OAID.
package com.alibaba.openid;

import android.content.Context;

public class OpenDeviceId {

    public static String getOAID(Context context) {
        return null;
    }
}
