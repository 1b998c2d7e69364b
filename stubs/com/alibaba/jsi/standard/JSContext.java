// Stand-in for the JSI SDK's JSContext (com.alibaba.jsi.standard): one script context (its own
// global object) of a JSEngine. Scripts run for real in Mozilla Rhino. As in JSI, a script that
// throws makes executeJS return null and leaves the exception for getException().
package com.alibaba.jsi.standard;

import com.alibaba.jsi.standard.js.JSException;
import com.alibaba.jsi.standard.js.JSObject;
import com.alibaba.jsi.standard.js.JSValue;

import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrappedException;

import java.util.function.Function;

public class JSContext {

    private final JSEngine mEngine;
    private final String mName;
    private Scriptable mScope;
    private volatile boolean mDisposed;
    private JSException mPendingException;

    JSContext(JSEngine engine, String name) {
        mEngine = engine;
        mName = name;
        mScope = JSEngine.runInRhino(cx -> cx.initStandardObjects());
    }

    public String getName() {
        return mName;
    }

    public JSEngine getJSEngine() {
        return mEngine;
    }

    public boolean isDisposed() {
        return mDisposed;
    }

    public void dispose() {
        mDisposed = true;
        mScope = null;
    }

    /** The global object, or null once disposed. */
    public JSObject globalObject() {
        Scriptable scope = mScope;
        return scope == null ? null : (JSObject) JSValue.fromRhino(scope);
    }

    /**
     * Runs a script. Returns its completion value, or null when it throws (the exception is then
     * kept for getException()) or when the context is disposed.
     */
    public JSValue executeJS(String script, String fileName) {
        Scriptable scope = mScope;
        if (scope == null) {
            return null;
        }
        mPendingException = null;
        return runInRhino(cx -> {
            try {
                Object result = cx.evaluateString(scope, script,
                        fileName == null ? "<anonymous>" : fileName, 1, null);
                return JSValue.fromRhino(result);
            } catch (RhinoException e) {
                mPendingException = toJSException(cx, e);
                return null;
            }
        });
    }

    /** Raises the exception: in a native callback it is thrown into the calling script. */
    public void throwException(JSException exception) {
        mPendingException = exception;
    }

    /** The exception left by the last failed call, cleared by reading it; null if none. */
    public JSException getException() {
        JSException exception = mPendingException;
        mPendingException = null;
        return exception;
    }

    /** The Rhino global scope of this context (null once disposed). */
    public Scriptable rhinoScope() {
        return mScope;
    }

    public <T> T runInRhino(Function<org.mozilla.javascript.Context, T> op) {
        return JSEngine.runInRhino(op);
    }

    /** Turns a script failure into the thrown JS value (an Error object for engine errors). */
    public JSException toJSException(org.mozilla.javascript.Context cx, RhinoException e) {
        Object value;
        if (e instanceof JavaScriptException) {
            value = ((JavaScriptException) e).getValue();
        } else if (e instanceof EcmaError) {
            EcmaError error = (EcmaError) e;
            value = cx.newObject(mScope, error.getName(), new Object[]{error.getErrorMessage()});
        } else if (e instanceof EvaluatorException) {
            value = cx.newObject(mScope, "SyntaxError", new Object[]{e.details()});
        } else if (e instanceof WrappedException) {
            Throwable cause = ((WrappedException) e).getWrappedException();
            value = cx.newObject(mScope, "Error", new Object[]{String.valueOf(cause.getMessage())});
        } else {
            value = cx.newObject(mScope, "Error", new Object[]{e.details()});
        }
        return new JSException(value);
    }
}
