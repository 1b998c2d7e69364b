// Stand-in for the JSI SDK's Arguments (com.alibaba.jsi.standard.js): what a JS call hands to a
// native JSCallback (function name, this, argument values).
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import java.util.Arrays;

public class Arguments {

    private final JSContext mContext;
    private final String mFunctionName;
    private final JSValue mThis;
    private final JSValue[] mArguments;

    Arguments(JSContext context, String functionName, JSValue thisValue, JSValue[] arguments) {
        mContext = context;
        mFunctionName = functionName;
        mThis = thisValue;
        mArguments = arguments;
    }

    public JSContext getContext() {
        return mContext;
    }

    public String getFunctionName() {
        return mFunctionName;
    }

    public JSValue getThis() {
        return mThis;
    }

    public int count() {
        return mArguments.length;
    }

    /** The argument at index, or null past the last one. */
    public JSValue get(int index) {
        return index >= 0 && index < mArguments.length ? mArguments[index] : null;
    }

    public JSValue[] arguments() {
        return mArguments;
    }

    @Override
    public String toString() {
        return mFunctionName + Arrays.toString(mArguments);
    }
}
