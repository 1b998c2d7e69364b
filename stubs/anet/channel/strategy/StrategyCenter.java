// Stand-in for the network SDK's host strategy table; plain HTTP uses the URL's host, so it only records initialization.
package anet.channel.strategy;

import android.content.Context;

public class StrategyCenter {
    private static final StrategyCenter INSTANCE = new StrategyCenter();
    private volatile Context context;

    public static StrategyCenter getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context;
    }
}
