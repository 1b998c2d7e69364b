/*
 * Declares one unit of queued work: hooks to check, run and release it, whether it may take its
 * own thread, and its tag, task id and PContext.
 */
package com.zenvelix.android.performancev2.execute.protocol;

import com.zenvelix.android.performancev2.data.PContext;

/**
 * 请求执行队列接口
 * 一个Execute可能为网络请求，也可能为rpc调用，这里做了统一，
 */
public interface IExecute {
    /**
     * 提交前执行
     */
    boolean preExecute();

    /**
     * 执行请求
     */
    void execute();

    /**
     * 当前execute是否可以异步请求
     * 即是否可以独占一个独立线程
     */
    boolean isExecuteAsync();

    /**
     * 清理执行链中携带的对象
     */
    void destroy();

    String getTag();

    String getTaskId();

    PContext getContext();
}
