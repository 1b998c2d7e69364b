/*
 * Callback pair that reports an execute's outcome, with its name and result object.
 */
package com.zenvelix.android.performancev2.execute.protocol;

/**
 * 请求执行结果监听器
 */
public interface IExecuteListener {

    void onSuccess(IExecute execute, String execName, Object result);

    void onError(IExecute execute, String execName, Object result);
}
