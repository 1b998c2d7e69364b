// Stand-in for the mtop SSR client: sends the page request through the network SDK on a worker
// thread and streams the answer to the callback.
package com.taobao.mtop;

import java.util.List;
import java.util.Map;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.InterceptorManager;
import mtopsdk.mtop.intf.Mtop;

public class SsrAdapter {
    private static final IssrService SERVICE = new IssrService() {
        @Override
        public void asyncSend(final SsrRequest request, final IssrRequestCallback callback, final android.os.Handler handler) {
            Mtop.executor().execute(new Runnable() {
                @Override
                public void run() {
                    Request wire = new Request(request.url, request.method, request.headers, null, "UTF-8", 15000, 15000, true);
                    InterceptorManager.execute(wire, new Callback() {
                        @Override
                        public void onResponseCode(final int code, final Map<String, List<String>> headers) {
                            post(handler, new Runnable() { public void run() { callback.onResponse(request, code, headers); } });
                        }

                        @Override
                        public void onDataReceiveSize(int totalSize, int receivedSize, ByteArray data) {
                            final byte[] bytes = data.getBuffer();
                            post(handler, new Runnable() { public void run() { callback.onReceiveData(request, bytes); } });
                        }

                        @Override
                        public void onFinish(DefaultFinishEvent event) {
                            if (event.getHttpCode() < 0) {
                                final SsrResponse error = new SsrResponse(event.getHttpCode(), event.getDesc());
                                post(handler, new Runnable() { public void run() { callback.onError(request, error); } });
                            } else {
                                post(handler, new Runnable() { public void run() { callback.onFinish(request); } });
                            }
                        }
                    });
                }
            });
        }
    };

    private static void post(android.os.Handler handler, Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public static IssrService getService() {
        return SERVICE;
    }
}
