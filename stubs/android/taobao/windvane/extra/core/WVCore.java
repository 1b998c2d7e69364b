// Stand-in for the WindVane SDK's WVCore (android.taobao.windvane.extra.core): which web core
// runs. No UC core is bundled, so there is no V8 library path until one is set up.
package android.taobao.windvane.extra.core;

public class WVCore {
    private static final WVCore sInstance = new WVCore();
    private volatile boolean mUCSupport = false;

    private WVCore() {
    }

    public static WVCore getInstance() {
        return sInstance;
    }

    public void setUCSupport(boolean support) {
        mUCSupport = support;
    }

    public boolean isUCSupport() {
        return mUCSupport;
    }

    /** The V8 library of the UC core; empty while no UC core runs. */
    public String getV8SoPath() {
        return "";
    }
}
