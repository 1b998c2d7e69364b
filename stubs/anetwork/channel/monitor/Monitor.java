// Stand-in for the network SDK's speed monitor: the speed in KB/s measured over the last
// downloads reported to it (none reported means no measurement, 0).
package anetwork.channel.monitor;

import anetwork.channel.monitor.speed.NetworkSpeed;

public class Monitor {
    private static final double SLOW_KBPS = 40;
    private static volatile double speedKbps;
    private static volatile boolean started;

    public static void init() {
        started = true;
    }

    /** Records one transfer: bytes received in the given milliseconds. */
    public static void onTransfer(long bytes, long millis) {
        if (millis > 0) {
            double kbps = bytes / 1024.0 / (millis / 1000.0);
            speedKbps = speedKbps == 0 ? kbps : speedKbps * 0.7 + kbps * 0.3;
        }
    }

    public static double getNetSpeedValue() {
        return speedKbps;
    }

    public static NetworkSpeed getNetworkSpeed() {
        return speedKbps > 0 && speedKbps < SLOW_KBPS ? NetworkSpeed.Slow : NetworkSpeed.Fast;
    }
}
