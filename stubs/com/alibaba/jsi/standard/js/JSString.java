// Stand-in for the JSI SDK's JSString (com.alibaba.jsi.standard.js): a JavaScript string.
package com.alibaba.jsi.standard.js;

public class JSString extends JSValue {

    public JSString(String value) {
        super(value);
    }

    public String valueOf() {
        return (String) mValue;
    }
}
