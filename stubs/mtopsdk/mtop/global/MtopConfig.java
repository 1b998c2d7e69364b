// Stand-in for the mtop gateway SDK's per-instance settings: global headers, SDK properties, domains.
package mtopsdk.mtop.global;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MtopConfig {
    public final String instanceId;
    public final Map<String, String> mtopGlobalHeaders = new ConcurrentHashMap<>();
    public final Map<String, String> sdkProperties = new ConcurrentHashMap<>();
    public final Map<String, String> domains = new HashMap<>();
    public String appVersion;
    public int onlineAppKeyIndex;
    public int dailyAppKeyIndex;

    public MtopConfig(String instanceId) {
        this.instanceId = instanceId;
    }

    public void registerMtopSdkProperty(String key, String value) {
        if (key != null && value != null) {
            sdkProperties.put(key, value);
            if (key.startsWith("mtopsdk.")) {
                mtopGlobalHeaders.put(key.substring("mtopsdk.".length()), value);
            }
        }
    }
}
