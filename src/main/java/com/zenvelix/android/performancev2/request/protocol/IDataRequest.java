/*
 * Contract for a request started by request, whose data getData returns.
 */
package com.zenvelix.android.performancev2.request.protocol;

public interface IDataRequest {

    /**
     * 发起请求
     */
    void request();

    /**
     * 获取请求数据
     */
    Object getData();
}
