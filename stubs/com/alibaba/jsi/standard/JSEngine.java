// Stand-in for the JSI SDK's JSEngine (com.alibaba.jsi.standard): a JavaScript engine instance.
// It hands on to Mozilla Rhino; there is no native library to load. All engines share one Rhino
// ContextFactory, so scopes of several engines may be entered on one thread at the same time.
package com.alibaba.jsi.standard;

import android.content.Context;
import android.os.Bundle;

import java.util.function.Function;

public class JSEngine {

    private static final org.mozilla.javascript.ContextFactory FACTORY =
            new org.mozilla.javascript.ContextFactory() {
                @Override
                protected org.mozilla.javascript.Context makeContext() {
                    org.mozilla.javascript.Context cx = super.makeContext();
                    cx.setLanguageVersion(org.mozilla.javascript.Context.VERSION_ES6);
                    cx.setOptimizationLevel(-1);
                    return cx;
                }
            };

    /** Nesting of engine calls on each thread; pending promise jobs run when the outermost ends. */
    private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    private final String mName;
    private volatile boolean mDisposed;

    private JSEngine(String name) {
        mName = name;
    }

    /** Rhino runs on the JVM: there is no native library to load. */
    public static boolean loadSo(Context context, Bundle options) {
        return true;
    }

    public static JSEngine createInstance(Context context, Bundle options) {
        String name = options == null ? null : options.getString("name");
        return new JSEngine(name == null ? "JSEngine" : name);
    }

    /** A new context with its own global object; null once the engine is disposed. */
    public JSContext createContext(String name) {
        if (mDisposed) {
            return null;
        }
        return new JSContext(this, name);
    }

    public String getName() {
        return mName;
    }

    public boolean isDisposed() {
        return mDisposed;
    }

    public void dispose() {
        mDisposed = true;
    }

    /** Enters Rhino on this thread (nested entries are counted), as EngineScope does. */
    public static org.mozilla.javascript.Context enterRhino() {
        return FACTORY.enterContext();
    }

    /** Runs one engine call; when the outermost call ends the pending promise jobs run. */
    public static <T> T runInRhino(Function<org.mozilla.javascript.Context, T> op) {
        org.mozilla.javascript.Context cx = FACTORY.enterContext();
        int[] depth = DEPTH.get();
        depth[0]++;
        try {
            return op.apply(cx);
        } finally {
            try {
                if (depth[0] == 1) {
                    cx.processMicrotasks();
                }
            } finally {
                depth[0]--;
                org.mozilla.javascript.Context.exit();
            }
        }
    }
}
