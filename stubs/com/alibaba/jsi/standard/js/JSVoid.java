// Stand-in for the JSI SDK's JSVoid (com.alibaba.jsi.standard.js): JavaScript undefined (or null
// when a script gives null).
package com.alibaba.jsi.standard.js;

import org.mozilla.javascript.Undefined;

public class JSVoid extends JSValue {

    private static final JSVoid UNDEFINED = new JSVoid();

    public JSVoid() {
        super(Undefined.instance);
    }

    JSVoid(Object value) {
        super(value);
    }

    public static JSVoid undefinedValue() {
        return UNDEFINED;
    }
}
