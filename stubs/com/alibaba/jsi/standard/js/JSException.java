// Stand-in for the JSI SDK's JSException (com.alibaba.jsi.standard.js): a thrown JavaScript value
// (an Error object when made from a message).
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSException extends JSValue {

    /** A new Error with this message. */
    public JSException(JSContext context, String message) {
        super(context.runInRhino(cx -> cx.newObject(context.rhinoScope(), "Error",
                message == null ? new Object[0] : new Object[]{message})));
    }

    /** The value a script threw. */
    public JSException(Object thrownValue) {
        super(thrownValue);
    }
}
