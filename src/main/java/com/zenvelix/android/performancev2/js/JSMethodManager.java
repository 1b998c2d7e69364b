/*
 * Keeps one process-wide registry that maps names to IJSMethod handlers. The instance is created
 * lazily through a holder class, and it is backed by a ConcurrentHashMap, so threads can register,
 * remove and look up handlers without extra locking.
 */
package com.zenvelix.android.performancev2.js;

import com.zenvelix.android.performancev2.protocol.IJSMethod;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * JS方法管理类
 */
public class JSMethodManager {

    private Map<String, IJSMethod> mMethodMap;

    private JSMethodManager() {
        mMethodMap = new ConcurrentHashMap<>();
    }

    public static JSMethodManager getInstance() {
        return JSMethodManagerHolder.sInstance;
    }

    /**
     * Registering a name that already exists replaces its handler; a null name or method throws
     * NullPointerException from ConcurrentHashMap.
     */
    public void registerMethod(String name, IJSMethod method) {
        mMethodMap.put(name, method);
    }

    public void unregisterMethod(String name) {
        mMethodMap.remove(name);
    }

    public IJSMethod getMethod(String name) {
        return mMethodMap.get(name);
    }


    private static class JSMethodManagerHolder {
        private static final JSMethodManager sInstance = new JSMethodManager();
    }
}
