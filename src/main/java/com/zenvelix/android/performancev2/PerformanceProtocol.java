/*
 * Static request factories. createRequest returns a new SingleRequest on every call.
 * createParseDataRequest builds a DataRequest with the installed kit's env adapter, which is null
 * before initialize.
 */
package com.zenvelix.android.performancev2;

import com.zenvelix.android.performancev2.request.DataRequest;
import com.zenvelix.android.performancev2.request.SingleRequest;

public class PerformanceProtocol {

    /**
     * 创建单次请求
     * @return SingleRequest
     */
    public static SingleRequest createRequest() {
        return new SingleRequest();
    }

    /**
     * 解析数据请求
     * @return DataRequest
     */
    public static DataRequest createParseDataRequest() {
        return new DataRequest(PerformanceKit.getInstance().getEnvAdapter());
    }
}
