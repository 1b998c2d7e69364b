/*
 * Watches requests made through the anet interceptor chain and reports the bodies of selected API
 * responses as performance trigger events. For each request, intercept checks the URL against
 * PerformanceKit's trigger API list. On a match it wraps the chain's callback in MtopCallBack.
 * That wrapper forwards every callback to the original and buffers the body chunks. After a finish
 * with HTTP code 200 it decodes the body and hands it to PerformanceKit on the shared work thread.
 */
package com.zenvelix.android.performance.trigger;

import android.util.Log;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import com.zenvelix.android.performance.util.ThreadUtil;
import com.zenvelix.android.performancev2.PerformanceKit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class MtopInterceptor implements Interceptor {

    /**
     * Must run before the requests of interest are sent; each call passes a new instance to
     * InterceptorManager.
     */
    public static void init() {
        InterceptorManager.addInterceptor(new MtopInterceptor());
    }

    @Override
    public Future intercept(Chain chain) {

        return chain.proceed(chain.request(), getInterceptCallBack(chain));
    }

    private static final String TAG = "MtopInterceptor";

    /**
     * The trigger list is read on every request, and the first entry that is a substring of the
     * URL wins. With ["getList", "getListDetail"], a URL containing getListDetail is reported as
     * getList. With no match the chain's own callback is returned and the request is not observed.
     */
    private Callback getInterceptCallBack(Chain chain) {
        Request request = chain.request();
        Iterable<String> triggerApis = PerformanceKit.getInstance().getTriggerApi();
        for (String triggerApi : triggerApis) {
            if (request.getUrlString().contains(triggerApi)) {
                return new MtopCallBack(triggerApi, chain.callback());
            }
        }
        return chain.callback();
    }

    public class MtopCallBack implements Callback {
        private Callback callback;
        private String api;
        /**
         * Holds each non-null chunk in arrival order; getDataBytes concatenates them.
         */
        private List<ByteArray> dataList = new ArrayList<>();

        public MtopCallBack(String api, Callback callback) {
            this.api = api;
            this.callback = callback;
        }

        public byte[] getDataBytes() {
            if (dataList != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream(128);
                try {
                    for (ByteArray bb : dataList) {
                        // If a write throws IOException, the bytes copied before it are still
                        // returned.
                        bb.writeTo(bos);
                    }
                } catch (IOException ex) {

                }
                return bos.toByteArray();
            }
            return null;
        }

        @Override
        public void onResponseCode(int i, Map<String, List<String>> map) {
            if (callback != null) {
                callback.onResponseCode(i, map);
            }
        }

        @Override
        public void onDataReceiveSize(int p1, int p2, ByteArray p3) {
            if (p3 != null) {
                dataList.add(p3);
            }
            if (callback != null) {
                callback.onDataReceiveSize(p1, p2, p3);
            }
        }

        @Override
        public void onFinish(DefaultFinishEvent one) {
            if (callback != null) {
                callback.onFinish(one);
            }
            // The downstream callback is notified first, and the report is built afterwards on the
            // work thread. Only HTTP 200 is reported, so other codes and a null event never
            // produce an event.
            if (one != null && one.getHttpCode() == 200) {
                ThreadUtil.runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PerformanceKit.getInstance() == null) {
                            return;
                        }
                        try {
                            // The whole buffered body is decoded as UTF-8 and passed under the key
                            // data, with the matched trigger string as the event name; any failure
                            // here is only logged.
                            String data = new String(getDataBytes(), "UTF-8");
                            Map<String, Object> map = new HashMap<>();
                            map.put("data", data);
                            PerformanceKit.getInstance().onTriggerEvent("api", api, map);
                        } catch (Exception ex) {
                            Log.e(TAG, "pare data error", ex);
                        }
                    }
                });

            }
        }
    }
}
