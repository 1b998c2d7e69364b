// Stand-in for the JSI SDK's JSArray (com.alibaba.jsi.standard.js): a JavaScript array.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSArray extends JSObject {

    public JSArray(JSContext context) {
        super(context.runInRhino(cx -> cx.newArray(context.rhinoScope(), 0)));
    }

    JSArray(Scriptable array) {
        super(array);
    }

    public int length(JSContext context) {
        return context.runInRhino(cx ->
                (int) org.mozilla.javascript.Context.toNumber(ScriptableObject.getProperty(scriptable(), "length")));
    }

    public JSValue get(JSContext context, int index) {
        return context.runInRhino(cx -> fromRhino(ScriptableObject.getProperty(scriptable(), index)));
    }

    public boolean set(JSContext context, int index, JSValue value) {
        return context.runInRhino(cx -> {
            ScriptableObject.putProperty(scriptable(), index, toRhino(value));
            return true;
        });
    }
}
