// Stand-in for the WindVane SDK's WVMonitor (android.taobao.windvane.monitor): its page
// performance monitor. No monitor server is rebuilt; init only records that it was asked.
package android.taobao.windvane.monitor;

public class WVMonitor {
    private static volatile boolean sInited;

    private WVMonitor() {
    }

    public static void init() {
        sInited = true;
    }

    public static boolean isInited() {
        return sInited;
    }
}
