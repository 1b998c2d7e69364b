/*
 * Gets a device performance score from the hardware evaluator library, cut to an int. If that call
 * throws an Error, the score is estimated from the Android version instead.
 */
package mivevan.android.appcompat.utils;

import android.os.Build;

import com.ali.alihadeviceevaluator.AliHardware;

public class DeviceScoreUtils {
    /**
     * Score tiers; a higher number means a stronger device.
     */
    public static final int DEVICE_FLAGSHIP       = 90;
    public static final int DEVICE_HIGH_END       = 85;
    public static final int DEVICE_HIGH_MIDDLE_END = 75;
    public static final int DEVICE_MIDDLE_END = 60;
    public static final int DEVICE_MIDDLE_LOW_END = 50;
    public static final int DEVICE_LOW_END        = 40;

        /**
         * 设备分级
         * @return 返回设备评分
         */
    public static int getDeviceScore() {
        try {

            // On an Error the fallback goes by SDK level: 31 and up gives 90, 30 gives 85, 29
            // gives 75, 24 to 28 give 60, and lower gives 50. Only Errors are caught, so an
            // Exception reaches the caller.
            return (int) AliHardware.getDeviceScore();
        } catch (Error error) {
            // 评分获取出错时按系统版本估算评分

            if (Build.VERSION.SDK_INT > 30 ) {
                return DEVICE_FLAGSHIP;
            }
            if (Build.VERSION.SDK_INT > 29 ) {
                return DEVICE_HIGH_END;
            }
            if (Build.VERSION.SDK_INT > 28 ) {
                return DEVICE_HIGH_MIDDLE_END;
            }
            if (Build.VERSION.SDK_INT >= 24 ) {
                return DEVICE_MIDDLE_END;
            }

            return DEVICE_MIDDLE_LOW_END;
        }
    }
}
