// Stand-in for the network SDK's interceptor registry: every request (plain and gateway) runs through
// the registered interceptors in order, then through HttpConnector.
package anetwork.channel.interceptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import anet.channel.request.Request;
import anet.channel.session.HttpConnector;

public class InterceptorManager {
    private static final List<Interceptor> INTERCEPTORS = new CopyOnWriteArrayList<>();

    public static void addInterceptor(Interceptor interceptor) {
        if (interceptor != null && !INTERCEPTORS.contains(interceptor)) {
            INTERCEPTORS.add(interceptor);
        }
    }

    public static void removeInterceptor(Interceptor interceptor) {
        INTERCEPTORS.remove(interceptor);
    }

    public static boolean contains(Interceptor interceptor) {
        return INTERCEPTORS.contains(interceptor);
    }

    /** Runs the request through the interceptors and the connection on the calling thread. */
    public static Future execute(Request request, Callback callback) {
        return new RealChain(INTERCEPTORS, 0, request, callback).proceed(request, callback);
    }

    private static class RealChain implements Interceptor.Chain {
        private final List<Interceptor> interceptors;
        private final int index;
        private final Request request;
        private final Callback callback;

        RealChain(List<Interceptor> interceptors, int index, Request request, Callback callback) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
            this.callback = callback;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Callback callback() {
            return callback;
        }

        @Override
        public Future proceed(final Request request, final Callback callback) {
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new RealChain(interceptors, index + 1, request, callback));
            }
            FutureTask<Void> task = new FutureTask<>(new Runnable() {
                @Override
                public void run() {
                    HttpConnector.connect(request, callback);
                }
            }, null);
            task.run();
            return task;
        }
    }
}
