// Stand-in for the Alibaba device evaluator's score (0-100, higher is a stronger device): -1 until
// AliHardwareInitializer has evaluated this device.
package com.ali.alihadeviceevaluator;

public class AliHardware {

    private static volatile float sScore = -1F;

    static void setScore(float score) {
        sScore = score;
    }

    public static float getDeviceScore() {
        return sScore;
    }
}
