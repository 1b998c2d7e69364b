/*
 * Reports the AliHardware device score as an int, with named thresholds for comparing it.
 */
package com.taobao.trip.common.util;

import com.ali.alihadeviceevaluator.AliHardware;

public class DeviceScoreUtils {
    public static final int DEVICE_FLAGSHIP = 90;
    public static final int DEVICE_HIGH_END = 85;
    public static final int DEVICE_HIGH_MIDDLE_END = 75;
    public static final int DEVICE_MIDDLE_END = 60;
    public static final int DEVICE_MIDDLE_LOW_END = 50;
    public static final int DEVICE_LOW_END = 40;

    public static int getDeviceScore() {
        // The cast truncates, so 84.9 becomes 84, which is below DEVICE_HIGH_END.
        return (int)AliHardware.getDeviceScore();
    }

}
