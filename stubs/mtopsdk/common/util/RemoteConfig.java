// Stand-in for the mtop gateway SDK's remote switches; enableProperty lets registered SDK properties be sent.
package mtopsdk.common.util;

public class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();
    public volatile boolean enableProperty;

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }
}
