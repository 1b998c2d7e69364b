/*
 * Maps string keys to Module entries that carry status, loadType, priority, updateNet and an asset
 * list; copy() hands back the map as a read-only view.
 */
package mivevan.android.fcache.config;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ModulesConfig extends BaseConfig {
    public Map<String, Module> modules;

    public ModulesConfig() {
    }

    public static class Module implements Serializable {
        public int status;
        public int loadType;
        public int priority;
        public String updateNet;
        public List<String> assets;
    }

    /**
     * copy() carries over t and the modules map.
     */
    @Override
    public ModulesConfig copy() {
        ModulesConfig config = new ModulesConfig();
        config.t = t;
        if (modules != null) {
            // Only the map is wrapped; the Module objects and their asset lists stay shared and
            // writable.
            config.modules = Collections.unmodifiableMap(modules);
        }
        return config;
    }
}
