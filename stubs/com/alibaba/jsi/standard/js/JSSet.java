// Stand-in for the JSI SDK's JSSet (com.alibaba.jsi.standard.js): a JavaScript Set object.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.util.ArrayList;
import java.util.List;

public class JSSet extends JSObject {

    public JSSet(JSContext context) {
        super(context.runInRhino(cx -> cx.newObject(context.rhinoScope(), "Set")));
    }

    JSSet(Scriptable set) {
        super(set);
    }

    /** Set.prototype.add(value). */
    public boolean addValue(JSContext context, JSValue value) {
        return context.runInRhino(cx -> {
            ScriptableObject.callMethod(cx, scriptable(), "add", new Object[]{toRhino(value)});
            return true;
        });
    }

    /** The elements as an array, in insertion order. */
    public JSArray asArray(JSContext context) {
        return context.runInRhino(cx -> {
            List<Object> items = new ArrayList<>();
            ScriptableObject.callMethod(cx, scriptable(), "forEach", new Object[]{new BaseFunction() {
                @Override
                public Object call(org.mozilla.javascript.Context c, Scriptable scope, Scriptable thisObj,
                        Object[] args) {
                    items.add(args[0]);
                    return org.mozilla.javascript.Undefined.instance;
                }
            }});
            return (JSArray) fromRhino(cx.newArray(context.rhinoScope(), items.toArray()));
        });
    }
}
