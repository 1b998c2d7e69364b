/*
 * Receives a namespace's full key-value map whenever that namespace updates.
 */
package mivevan.android.configcenter;

import java.util.Map;

public interface ConfigsUpdateCallback {
    void onConfigUpdate(String namespace, Map<String, String> configs);
}
