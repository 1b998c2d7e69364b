// Stand-in for the WindVane SDK's TaoLog (android.taobao.windvane.util): the container's log,
// written to the ILog the app sets.
package android.taobao.windvane.util;

import android.taobao.windvane.util.log.ILog;

public class TaoLog {
    private static volatile ILog sImpl;

    private TaoLog() {
    }

    public static void setImpl(ILog impl) {
        sImpl = impl;
    }

    public static void d(String tag, String msg) {
        ILog impl = sImpl;
        if (impl != null) {
            impl.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        ILog impl = sImpl;
        if (impl != null) {
            impl.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        ILog impl = sImpl;
        if (impl != null) {
            impl.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        ILog impl = sImpl;
        if (impl != null) {
            impl.e(tag, msg);
        }
    }
}
