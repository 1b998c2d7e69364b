// Stand-in for the file uploader SDK (com.brinoro.export): keeps the context, the app key of each
// server tier and the dependency that the app hands in at start.
package com.brinoro.export;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class UploaderGlobal {
    private static Context sContext;
    private static final Map<Integer, String> sElements = new HashMap<>();
    private static IUploaderDependency sDependency;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static synchronized void putElement(int env, String appKey) {
        sElements.put(env, appKey);
    }

    public static void putDependency(IUploaderDependency dependency) {
        sDependency = dependency;
    }
}
