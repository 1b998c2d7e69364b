// Stand-in for the analytics SDK's client config manager (com.alibaba.analytics): started, nothing
// is fetched.
package com.alibaba.analytics.core.config;

public class UTClientConfigMgr {
    private static final UTClientConfigMgr INSTANCE = new UTClientConfigMgr();
    private boolean inited;

    public static UTClientConfigMgr getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        inited = true;
    }
}
