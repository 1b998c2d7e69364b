// Stand-in for the JSI SDK's JSMap (com.alibaba.jsi.standard.js): a JavaScript Map object.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.util.ArrayList;
import java.util.List;

public class JSMap extends JSObject {

    public JSMap(JSContext context) {
        super(context.runInRhino(cx -> cx.newObject(context.rhinoScope(), "Map")));
    }

    JSMap(Scriptable map) {
        super(map);
    }

    /** Map.prototype.set(key, value). */
    public boolean setValue(JSContext context, JSValue key, JSValue value) {
        return context.runInRhino(cx -> {
            ScriptableObject.callMethod(cx, scriptable(), "set", new Object[]{toRhino(key), toRhino(value)});
            return true;
        });
    }

    /** The entries as one array, keys and values alternating: [k1, v1, k2, v2, ...]. */
    public JSArray asArray(JSContext context) {
        return context.runInRhino(cx -> {
            List<Object> items = new ArrayList<>();
            ScriptableObject.callMethod(cx, scriptable(), "forEach", new Object[]{new BaseFunction() {
                @Override
                public Object call(org.mozilla.javascript.Context c, Scriptable scope, Scriptable thisObj,
                        Object[] args) {
                    // forEach gives (value, key, map)
                    items.add(args[1]);
                    items.add(args[0]);
                    return org.mozilla.javascript.Undefined.instance;
                }
            }});
            return (JSArray) fromRhino(cx.newArray(context.rhinoScope(), items.toArray()));
        });
    }
}
