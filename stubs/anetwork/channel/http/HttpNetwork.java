// Stand-in for the network SDK's HTTP client: sends an anetwork Request through the interceptors and
// HttpConnector, collecting the answer (sync) or reporting it to the listener (async).
package anetwork.channel.http;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import anet.channel.bytes.ByteArray;
import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.NetworkListener;
import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.InterceptorManager;
import anetwork.channel.statist.StatisticData;

public class HttpNetwork implements Network {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    protected final Context context;

    public HttpNetwork(Context context) {
        this.context = context;
    }

    @Override
    public Response syncSend(Request request, Object ctx) {
        final long start = System.currentTimeMillis();
        RequestImpl impl = toImpl(request);
        int tries = Math.max(0, impl.getRetryTime()) + 1;
        SyncResponse result = null;
        for (int i = 0; i < tries; i++) {
            final SyncResponse r = new SyncResponse();
            InterceptorManager.execute(impl.toWireRequest(), new Callback() {
                @Override
                public void onResponseCode(int code, Map<String, List<String>> headers) {
                    r.headers = headers;
                }

                @Override
                public void onDataReceiveSize(int totalSize, int receivedSize, ByteArray data) {
                    r.body.write(data.getBuffer(), 0, data.getDataLength());
                }

                @Override
                public void onFinish(DefaultFinishEvent event) {
                    r.code = event.getHttpCode();
                    r.desc = event.getDesc();
                    r.stat = event.getStatisticData();
                    r.stat.totalTime = System.currentTimeMillis() - start;
                }
            });
            result = r;
            if (r.code >= 0) {
                break;
            }
        }
        return result;
    }

    @Override
    public Future<Response> asyncSend(final Request request, final Object ctx, final Handler handler, final NetworkListener listener) {
        return EXECUTOR.submit(new Callable<Response>() {
            @Override
            public Response call() {
                final RequestImpl impl = toImpl(request);
                final SyncResponse r = new SyncResponse();
                final int[] index = {0};
                InterceptorManager.execute(impl.toWireRequest(), new Callback() {
                    @Override
                    public void onResponseCode(final int code, final Map<String, List<String>> headers) {
                        r.headers = headers;
                        if (listener instanceof NetworkCallBack.ResponseCodeListener) {
                            post(handler, new Runnable() {
                                @Override
                                public void run() {
                                    ((NetworkCallBack.ResponseCodeListener) listener).onResponseCode(code, headers, ctx);
                                }
                            });
                        }
                    }

                    @Override
                    public void onDataReceiveSize(final int totalSize, final int receivedSize, final ByteArray data) {
                        r.body.write(data.getBuffer(), 0, data.getDataLength());
                        final int idx = ++index[0];
                        if (listener instanceof NetworkCallBack.ProgressListener) {
                            final ProgressEventImpl event = new ProgressEventImpl(data.getBuffer(), data.getDataLength(),
                                    totalSize >= 0 ? totalSize : receivedSize, idx);
                            post(handler, new Runnable() {
                                @Override
                                public void run() {
                                    ((NetworkCallBack.ProgressListener) listener).onDataReceived(event, ctx);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFinish(final DefaultFinishEvent event) {
                        r.code = event.getHttpCode();
                        r.desc = event.getDesc();
                        r.stat = event.getStatisticData();
                        if (listener instanceof NetworkCallBack.FinishListener) {
                            post(handler, new Runnable() {
                                @Override
                                public void run() {
                                    ((NetworkCallBack.FinishListener) listener).onFinished(event, ctx);
                                }
                            });
                        }
                    }
                });
                return r;
            }
        });
    }

    private static void post(Handler handler, Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    private static RequestImpl toImpl(Request request) {
        if (request instanceof RequestImpl) {
            return (RequestImpl) request;
        }
        RequestImpl impl = new RequestImpl(request.getUrlString());
        impl.setMethod(request.getMethod());
        impl.setHeaders(request.getHeaders());
        impl.setParams(request.getParams());
        impl.setCharset(request.getCharset());
        return impl;
    }

    private static class SyncResponse implements Response {
        int code = -1;
        String desc;
        Map<String, List<String>> headers = Collections.emptyMap();
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        StatisticData stat;

        @Override
        public int getStatusCode() {
            return code;
        }

        @Override
        public byte[] getBytedata() {
            return body.size() > 0 ? body.toByteArray() : null;
        }

        @Override
        public Map<String, List<String>> getConnHeadFields() {
            return headers;
        }

        @Override
        public String getDesc() {
            return desc;
        }

        @Override
        public Throwable getError() {
            return code < 0 ? new java.io.IOException(desc) : null;
        }

        @Override
        public StatisticData getStatisticData() {
            return stat;
        }
    }

    private static class ProgressEventImpl implements NetworkEvent.ProgressEvent {
        private final byte[] bytes;
        private final int size;
        private final int total;
        private final int index;

        ProgressEventImpl(byte[] bytes, int size, int total, int index) {
            this.bytes = bytes;
            this.size = size;
            this.total = total;
            this.index = index;
        }

        @Override
        public byte[] getBytedata() {
            return bytes;
        }

        @Override
        public int getSize() {
            return size;
        }

        @Override
        public int getTotal() {
            return total;
        }

        @Override
        public int getIndex() {
            return index;
        }

        @Override
        public String getDesc() {
            return null;
        }
    }
}
