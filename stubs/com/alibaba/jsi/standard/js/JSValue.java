// Stand-in for the JSI SDK's JSValue (com.alibaba.jsi.standard.js): a handle on a JavaScript
// value, here a Mozilla Rhino value. Handles are garbage-collected, so delete() only releases.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import org.mozilla.javascript.Callable;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class JSValue {

    final Object mValue;

    JSValue(Object value) {
        mValue = value;
    }

    /** Wraps a Rhino value in the JSValue class of its kind. */
    public static JSValue fromRhino(Object value) {
        if (value == null || value == Undefined.instance || value == Scriptable.NOT_FOUND) {
            return new JSVoid(value == null ? null : Undefined.instance);
        }
        if (value instanceof Boolean) {
            return new JSBoolean((Boolean) value);
        }
        if (value instanceof Number) {
            return new JSNumber(((Number) value).doubleValue());
        }
        if (value instanceof CharSequence) {
            return new JSString(value.toString());
        }
        if (value instanceof NativeArray) {
            return new JSArray((Scriptable) value);
        }
        if (value instanceof Scriptable) {
            String className = value instanceof ScriptableObject
                    ? ((ScriptableObject) value).getClassName() : "";
            switch (className) {
                case "Promise":
                    return new JSPromise((Scriptable) value);
                case "Map":
                    return new JSMap((Scriptable) value);
                case "Set":
                    return new JSSet((Scriptable) value);
                default:
                    break;
            }
            if (value instanceof Callable) {
                return new JSFunction((Scriptable) value);
            }
            return new JSObject((Scriptable) value);
        }
        return new JSValue(value);
    }

    /** The Rhino value this handle holds. */
    public Object rhinoValue() {
        return mValue;
    }

    public boolean isVoid() {
        return this instanceof JSVoid;
    }

    public boolean isNumber() {
        return this instanceof JSNumber;
    }

    public boolean isBoolean() {
        return this instanceof JSBoolean;
    }

    public boolean isString() {
        return this instanceof JSString;
    }

    public boolean isJSObject() {
        return this instanceof JSObject;
    }

    public boolean isArray() {
        return this instanceof JSArray;
    }

    public boolean isFunction() {
        return this instanceof JSFunction;
    }

    public boolean isMap() {
        return this instanceof JSMap;
    }

    public boolean isSet() {
        return this instanceof JSSet;
    }

    public boolean isPromise() {
        return this instanceof JSPromise;
    }

    public JSObject asJSObject() {
        return (JSObject) this;
    }

    /** The value as JavaScript's String(value) gives it. */
    public String toString(JSContext context) {
        return context.runInRhino(cx -> org.mozilla.javascript.Context.toString(mValue));
    }

    public void delete() {
    }
}
