// Stand-in for the JSI SDK's JSObject (com.alibaba.jsi.standard.js): a JavaScript object (a
// Rhino Scriptable); property access goes through Rhino.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSObject extends JSValue {

    JSObject(Scriptable object) {
        super(object);
    }

    Scriptable scriptable() {
        return (Scriptable) mValue;
    }

    public JSValue get(JSContext context, String name) {
        return context.runInRhino(cx -> fromRhino(ScriptableObject.getProperty(scriptable(), name)));
    }

    public boolean set(JSContext context, String name, JSValue value) {
        return context.runInRhino(cx -> {
            ScriptableObject.putProperty(scriptable(), name, toRhino(value));
            return true;
        });
    }

    public boolean has(JSContext context, String name) {
        return context.runInRhino(cx -> ScriptableObject.hasProperty(scriptable(), name));
    }

    public boolean remove(JSContext context, String name) {
        return context.runInRhino(cx -> ScriptableObject.deleteProperty(scriptable(), name));
    }

    /** Object.getOwnPropertyNames(this). */
    public JSArray getOwnPropertyNames(JSContext context) {
        return context.runInRhino(cx -> {
            Scriptable scope = context.rhinoScope();
            Scriptable objectCtor = (Scriptable) ScriptableObject.getProperty(scope, "Object");
            Function names = (Function) ScriptableObject.getProperty(objectCtor, "getOwnPropertyNames");
            return (JSArray) fromRhino(names.call(cx, scope, objectCtor, new Object[]{scriptable()}));
        });
    }

    static Object toRhino(JSValue value) {
        return value == null ? org.mozilla.javascript.Undefined.instance : value.mValue;
    }

    static Object[] toRhino(JSValue[] values) {
        Object[] result = new Object[values == null ? 0 : values.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = toRhino(values[i]);
        }
        return result;
    }
}
