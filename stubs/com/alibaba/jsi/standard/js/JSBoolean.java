// Stand-in for the JSI SDK's JSBoolean (com.alibaba.jsi.standard.js): a JavaScript boolean.
package com.alibaba.jsi.standard.js;

public class JSBoolean extends JSValue {

    public JSBoolean(boolean value) {
        super(value);
    }

    public boolean valueOf() {
        return (Boolean) mValue;
    }
}
