package com.zenvelix.android.jscontext;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.JSEngine;

/**
 * JSI Context的创建器
 */
public interface TripJSIContextCreator<T extends TripJSIContext> {
    /**
     * 创建JSIContext的实例
     *
     * @param engine  {@link JSEngine}的实例
     * @param context {@link JSContext}的实例
     * @return 一个{@link TripJSIContext}的实例。
     */
    T createInstance(JSEngine engine, JSContext context);
}
