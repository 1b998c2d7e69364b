// Stand-in for the JSI SDK's JSNumber (com.alibaba.jsi.standard.js): a JavaScript number.
package com.alibaba.jsi.standard.js;

public class JSNumber extends JSValue {

    public JSNumber(int value) {
        super((double) value);
    }

    public JSNumber(double value) {
        super(value);
    }

    public double valueOf() {
        return (Double) mValue;
    }

    /** Whether the number is integral and fits an int. */
    public boolean isInteger() {
        double value = valueOf();
        return value == Math.rint(value) && value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE;
    }

    public int asInteger() {
        return (int) valueOf();
    }
}
