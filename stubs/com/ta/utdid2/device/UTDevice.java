// Stand-in for the UT utdid SDK's device id: hands on to the one id that com.ut.device.UTDevice
// makes once and keeps.
package com.ta.utdid2.device;

import android.content.Context;

public class UTDevice {

    public static String getUtdid(Context context) {
        return com.ut.device.UTDevice.getUtdid(context);
    }
}
