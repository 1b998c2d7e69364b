// Stand-in for the network SDK's network detectors; there is nothing to probe without the SDK's servers.
package anet.channel;

public class DetectorCenter {
    private static volatile boolean initialized;

    public static void init() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
