// Stand-in for the JSI SDK's JSCallback (com.alibaba.jsi.standard.js): the native body of a JS
// function (see JSFunction, Template).
package com.alibaba.jsi.standard.js;

public class JSCallback {

    /** Called when JS calls the function; the result goes back to JS (null is undefined). */
    public JSValue onCallFunction(Arguments arguments) {
        return null;
    }
}
