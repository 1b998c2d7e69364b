// Stand-in for the network SDK's switches; HTTPS validation off applies HttpSslUtil's trust-all defaults.
package anetwork.channel.config;

import anet.channel.util.HttpSslUtil;

public class NetworkConfigCenter {
    private static volatile boolean spdyEnabled = true;
    private static volatile boolean sslEnabled = true;
    private static volatile boolean httpsValidationEnabled = true;
    private static volatile boolean bindServiceOptimize;

    public static void setSpdyEnabled(boolean enabled) {
        spdyEnabled = enabled;
    }

    public static boolean isSpdyEnabled() {
        return spdyEnabled;
    }

    public static void setSSLEnabled(boolean enabled) {
        sslEnabled = enabled;
    }

    public static boolean isSSLEnabled() {
        return sslEnabled;
    }

    public static void setHttpsValidationEnabled(boolean enabled) {
        httpsValidationEnabled = enabled;
        if (!enabled) {
            HttpSslUtil.setHostnameVerifier(HttpSslUtil.ALLOW_ALL_HOSTNAME_VERIFIER);
            HttpSslUtil.setSslSocketFactory(HttpSslUtil.TRUST_ALL_SSL_SOCKET_FACTORY);
        }
    }

    public static void setBindServiceOptimize(boolean optimize) {
        bindServiceOptimize = optimize;
    }
}
