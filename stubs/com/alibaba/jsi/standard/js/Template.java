// Stand-in for the JSI SDK's Template (com.alibaba.jsi.standard.js): builds JS objects whose
// named functions all call one native JSCallback (Arguments.getFunctionName tells them apart).
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.util.LinkedHashSet;
import java.util.Set;

public class Template {

    private final Set<String> mFunctions = new LinkedHashSet<>();

    private Template() {
    }

    public static Template create() {
        return new Template();
    }

    public boolean addFunction(String name, int flags) {
        if (name == null) {
            return false;
        }
        mFunctions.add(name);
        return true;
    }

    public JSObject newJSObject(JSContext context, JSCallback callback) {
        return context.runInRhino(cx -> {
            Scriptable object = cx.newObject(context.rhinoScope());
            for (String name : mFunctions) {
                ScriptableObject.putProperty(object, name, JSFunction.nativeFunction(context, callback, name));
            }
            return (JSObject) JSValue.fromRhino(object);
        });
    }

    public void delete() {
    }
}
