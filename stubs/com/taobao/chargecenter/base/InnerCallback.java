// Stand-in for the Alibaba telecom (free data flow) SDK's result callback.
package com.taobao.chargecenter.base;

public interface InnerCallback<T> {
    void onResult(T result);
}
