// Stand-in for the JSI SDK's JSPromise (com.alibaba.jsi.standard.js): a JavaScript Promise.
// Rhino keeps a promise's state and result private, so they are read by reflection.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.lang.reflect.Field;

public class JSPromise extends JSObject {

    JSPromise(Scriptable promise) {
        super(promise);
    }

    /** 1 pending, 2 fulfilled, 3 rejected. */
    public int state(JSContext context) {
        switch (String.valueOf(field("state"))) {
            case "FULFILLED":
                return 2;
            case "REJECTED":
                return 3;
            default:
                return 1;
        }
    }

    /** The value (or rejection reason) of a settled promise. */
    public JSValue result(JSContext context) {
        return fromRhino(field("result"));
    }

    public JSPromise promiseThen(JSContext context, JSFunction onFulfilled) {
        return chain(context, "then", onFulfilled);
    }

    public JSPromise promiseCatch(JSContext context, JSFunction onRejected) {
        return chain(context, "catch", onRejected);
    }

    private JSPromise chain(JSContext context, String method, JSFunction handler) {
        return context.runInRhino(cx -> {
            JSValue next = fromRhino(
                    ScriptableObject.callMethod(cx, scriptable(), method, new Object[]{toRhino(handler)}));
            return next instanceof JSPromise ? (JSPromise) next : null;
        });
    }

    private Object field(String name) {
        try {
            Field field = mValue.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(mValue);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read the promise's " + name, e);
        }
    }
}
