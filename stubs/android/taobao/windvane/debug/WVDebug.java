// Stand-in for the WindVane SDK's WVDebug (android.taobao.windvane.debug): its debug tools. This
// build has none to start; init only records that it was asked.
package android.taobao.windvane.debug;

public class WVDebug {
    private static volatile boolean sInited;

    private WVDebug() {
    }

    public static void init() {
        sInited = true;
    }

    public static boolean isInited() {
        return sInited;
    }
}
