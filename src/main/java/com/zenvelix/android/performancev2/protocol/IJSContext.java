/*
 * Wraps a JS engine: it calls JS functions by name, evaluates scripts, exposes native functions
 * and the main bridge to JS, and closes.
 */
package com.zenvelix.android.performancev2.protocol;

public interface IJSContext {
    Object call(String name, Object[] params);

    /**
     * 注册方法，用以给js侧作为函回调使用
     */
    void registerMethod(String name, IJSFunction callback);

    /**
     * 主bridge接口，供js调用
     */
    void registerMainBridge(IJSCallBack bridge);

    /**
     * 执行js代码
     */
    Object evaluate(String script);


    void close();
}
