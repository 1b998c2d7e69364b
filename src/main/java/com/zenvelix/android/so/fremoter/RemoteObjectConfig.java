/*
 * Process-wide registry of remote objects keyed by name, with native libraries and plain files in
 * separate concurrent maps; registering stamps the group, and a later entry with the same name
 * replaces the earlier one.
 */
package com.zenvelix.android.so.fremoter;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class RemoteObjectConfig  {
    private RemoteObjectConfig(){}
    private static final RemoteObjectConfig getInstance() {
        return _Holder._instance;
    }

    /*
         Private constructor prevents instantiation from other classes.
         Also, this solution is Thread Safe without requiring explicit synchronization.
         */
    private static final class _Holder {
        private static final  RemoteObjectConfig _instance = new RemoteObjectConfig();
    }

    /**
     * key： name
     */
    private final ConcurrentHashMap<String, SoObject> SoConfigs = new ConcurrentHashMap<>();

    /**
     * key： name
     */
    private final ConcurrentHashMap<String, RemoteObject> FileConfigs = new ConcurrentHashMap<>();

    public static void addSo(SoObject so) {
        so.group = RemoteGroup.So;
        // Names get a "lib" prefix, e.g. "foo.so" becomes "libfoo.so"; an empty name is left as
        // is.
        if (!TextUtils.isEmpty(so.name) && !so.name.startsWith("lib")) {
            so.name = "lib" + so.name;
        }
        getInstance().SoConfigs.put(so.name, so);
    }

    public static void addFile(RemoteObject file) {
        file.group = RemoteGroup.File;
        // A null name makes put throw NullPointerException, as ConcurrentHashMap rejects null
        // keys.
        getInstance().FileConfigs.put(file.name, file);
    }

    static ConcurrentHashMap<String, SoObject> SoConfigs() {
        return getInstance().SoConfigs;
    }

    static ConcurrentHashMap<String, RemoteObject> FileConfigs() {
        return getInstance().FileConfigs;
    }
}
