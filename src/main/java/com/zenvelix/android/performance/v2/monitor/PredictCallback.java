/*
 * Single-method callback invoked by startPredictNextPage once memory allows idle work.
 */
package com.zenvelix.android.performance.v2.monitor;

public interface PredictCallback {
    public void handlePredict();
}
