/*
 * Abstract FusionMessage that is also a Runnable, keeping any constructor arguments in mParams for
 * subclasses. The no-argument constructor leaves mParams null, and passing an array stores that
 * same array.
 */
package com.taobao.trip.commonservice.utils;

import mivevan.android.fusion.FusionMessage;

public abstract class FusionMessageTask extends FusionMessage implements Runnable {
    private static final long serialVersionUID = -8768913055333968660L;
    protected Object[] mParams;

    public FusionMessageTask() {
        super();
    }

    public FusionMessageTask(Object... objects) {
        this.mParams = objects;
    }
}
