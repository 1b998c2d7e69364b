/*
 * Integer codes for the network types a prefetch may run on.
 */
package mivevan.android.mtop.prefetch;

/**
 * 预请求允许的网络类型
 */

public class PrefetchNetWorkType {
    public static final int DEFAULT = 1;
    public static final int WIFI = 2;
    public static final int DATA_NETWORK = 3;
}
