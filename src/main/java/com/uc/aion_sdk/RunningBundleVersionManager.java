/*
 * Keeps one shared map from business name to running version string, filled through the plugin's
 * channel calls.
 */
package com.uc.aion_sdk;

import java.util.HashMap;
import java.util.Map;

public class RunningBundleVersionManager {
    private static RunningBundleVersionManager instance;
    private Map<String, String> runningVersionMap;

    private RunningBundleVersionManager() {
        runningVersionMap = new HashMap<>();
    }

    /**
     * Creates the instance on first use; the recheck inside the class lock skips creation when
     * another thread got there first.
     */
    public static RunningBundleVersionManager getInstance() {
        if (instance == null) {
            synchronized (RunningBundleVersionManager.class) {
                if (instance == null) {
                    instance = new RunningBundleVersionManager();
                }
            }
        }
        return instance;
    }

    public void addRunningVersion(String bizName, String version) {
        // A second add for the same name replaces the earlier version.
        runningVersionMap.put(bizName, version);
    }

    public void removeRunningVersion(String bizName) {
        runningVersionMap.remove(bizName);
    }

    public void removeAllVersion() {
        runningVersionMap.clear();
    }

    public String getRunningVersion(String bizName) {
        // Returns null for a name never added or already removed.
        return runningVersionMap.get(bizName);
    }
}
