// Stand-in for the JSI SDK's JSFunction (com.alibaba.jsi.standard.js): a JavaScript function,
// either a script's own or one whose body is a native JSCallback.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSFunction extends JSObject {

    /** A JS function named {@code name} that runs {@code callback} when called. */
    public JSFunction(JSContext context, JSCallback callback, String name) {
        super(nativeFunction(context, callback, name));
    }

    JSFunction(Scriptable function) {
        super(function);
    }

    /**
     * Calls the function with {@code thisObject} as this. Returns null when it throws; the
     * exception is then left on the context (getException).
     */
    public JSValue call(JSContext context, JSValue thisObject, JSValue[] args) {
        return context.runInRhino(cx -> {
            Scriptable scope = context.rhinoScope();
            Scriptable self = thisObject instanceof JSObject ? ((JSObject) thisObject).scriptable() : scope;
            try {
                return fromRhino(((Function) scriptable()).call(cx, scope, self, toRhino(args)));
            } catch (RhinoException e) {
                context.throwException(context.toJSException(cx, e));
                return null;
            }
        });
    }

    static BaseFunction nativeFunction(JSContext context, JSCallback callback, String name) {
        BaseFunction function = new BaseFunction() {
            @Override
            public Object call(org.mozilla.javascript.Context cx, Scriptable scope, Scriptable thisObj,
                    Object[] args) {
                JSValue[] values = new JSValue[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = fromRhino(args[i]);
                }
                JSValue result = callback.onCallFunction(
                        new Arguments(context, name, fromRhino(thisObj), values));
                // An exception the callback raised with JSContext.throwException goes on in JS.
                JSException thrown = context.getException();
                if (thrown != null) {
                    throw new JavaScriptException(thrown.mValue, name, 0);
                }
                return toRhino(result);
            }

            @Override
            public String getFunctionName() {
                return name == null ? "" : name;
            }
        };
        Scriptable scope = context.rhinoScope();
        function.setParentScope(scope);
        function.setPrototype(ScriptableObject.getFunctionPrototype(scope));
        return function;
    }
}
