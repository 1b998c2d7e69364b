// Stand-in for the mtop SSR client's service.
package com.taobao.mtop;

public interface IssrService {
    void asyncSend(SsrRequest request, IssrRequestCallback callback, android.os.Handler handler);
}
