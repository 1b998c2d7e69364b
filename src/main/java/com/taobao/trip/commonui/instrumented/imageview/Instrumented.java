package com.taobao.trip.commonui.instrumented.imageview;

/**
 * An image view whose loads are measured: initInstrumentation starts the measure for one URL.
 */
public interface Instrumented {
    /**
     * Each call names the URL the next measured load is for.
     */
    void initInstrumentation(String url);
}
