// Stand-in for the behaviour recorder's protocol lookup (com.taobao.android.behavir): hands out
// one protocol that stores the last config registered for each app name.
package com.taobao.android.behavir;

import java.util.HashMap;
import java.util.Map;

public class AliBehaviRProtocolFetcher {
    private static final AbstractBehaviRProtocol sProtocol = new AbstractBehaviRProtocol() {
        private final Map<String, String> mConfigs = new HashMap<>();

        @Override
        public synchronized void registerConfig(String config, String appName) {
            mConfigs.put(appName, config);
        }
    };

    public static AbstractBehaviRProtocol fetchBehaviRProtocol() {
        return sProtocol;
    }
}
