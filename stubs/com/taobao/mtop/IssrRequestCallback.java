// Stand-in for the mtop SSR client's streaming callback.
package com.taobao.mtop;

import java.util.List;
import java.util.Map;

public interface IssrRequestCallback {
    void onResponse(SsrRequest request, int code, Map<String, List<String>> headerFields);

    void onReceiveData(SsrRequest request, byte[] bytes);

    void onError(SsrRequest request, SsrResponse response);

    void onFinish(SsrRequest request);
}
