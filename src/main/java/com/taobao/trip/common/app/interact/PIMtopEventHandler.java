/*
 * Routes the completion of tagged network requests back to the page that issued them. Requests
 * carrying the IDENTIFY_KEY header get their callback wrapped. When the wrapper finishes, the
 * header value, an Activity hashCode, selects the listener registered for that Activity. The
 * single instance installs its interceptor at construction only if MTOP_ENABLE is 1, and
 * PIPageEventHandler unregisters listeners when an Activity is destroyed.
 */
package com.taobao.trip.common.app.interact;

import android.app.Activity;
import android.text.TextUtils;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class PIMtopEventHandler {
    private MtopInterceptor mtopInterceptor = null;

    /**
     * Keyed by String.valueOf(Activity.hashCode()), the same value PIController writes into the
     * request header.
     */
    private HashMap<String,PageMtopListener> instantListenerMap = new HashMap<>();

    public static final String IDENTIFY_KEY = "pi_identify_key";

    /**
     * The switch is read only once, here. If it is off when the instance is first created, the
     * interceptor is not installed for the life of the process, even if the switch turns on later.
     */
    public PIMtopEventHandler(){
        mtopInterceptor = new MtopInterceptor();
        if(enable()){
            InterceptorManager.addInterceptor(mtopInterceptor);
        }
    }

    public static PIMtopEventHandler getInstance(){
        return Holder.instance;
    }

    public static interface PageMtopListener{
        void onTargetMtopResponse(DefaultFinishEvent defaultFinishEvent);
    }

    public void registerMtopListener(Activity activity, PageMtopListener mtopListener){
        // Registration also requires the switch to be on at call time. A later registration for
        // the same Activity replaces the earlier listener.
        if(activity != null &&enable() && mtopListener != null){
            instantListenerMap.put(String.valueOf(activity.hashCode()),mtopListener);
        }
    }

    public void unRegisterMtopListener(Activity activity){
        if(activity != null){
            instantListenerMap.remove(String.valueOf(activity.hashCode()));
        }
    }

    public class MtopInterceptor implements Interceptor {
        @Override
        public Future intercept(Chain chain) {
            Request request = chain.request();
            Callback callback = chain.callback();
            // Untagged requests keep their original callback, so only tagged requests go through
            // the wrapper.
            return chain.proceed(request, isNeedIntercept(chain.request()) ? new MtopCallBack(chain.callback()):callback);
        }

        private boolean isNeedIntercept(Request request) {
            return request != null && request.getHeaders() != null && request.getHeaders().containsKey(IDENTIFY_KEY);
        }
    }

     public class MtopCallBack implements Callback{
        private Callback callback;

        public MtopCallBack(Callback callback){
            this.callback = callback;
        }

        @Override
        public void onResponseCode(int code, Map<String, List<String>> map) {
            if(callback != null){
                callback.onResponseCode(code,map);
            }
        }

        @Override
        public void onDataReceiveSize(int totalSize, int receivedSize, ByteArray byteArray) {
            if(callback != null){
                callback.onDataReceiveSize(totalSize,receivedSize,byteArray);
            }
        }

        /**
         * The original callback runs first; the page is then notified using the headers of the
         * request attached to the finish event.
         */
        @Override
        public void onFinish(DefaultFinishEvent defaultFinishEvent) {
            if(callback != null){
                callback.onFinish(defaultFinishEvent);
            }
            if(defaultFinishEvent!= null && defaultFinishEvent.request != null && defaultFinishEvent.request.getHeaders() != null){
                Map<String,String> headers = defaultFinishEvent.request.getHeaders();
                if(headers.containsKey(IDENTIFY_KEY)){
                    notifyTargetPage(headers.get(IDENTIFY_KEY),defaultFinishEvent);
                }

            }
        }
    }

    private void notifyTargetPage(String key,DefaultFinishEvent defaultFinishEvent) {
        // Events whose key has no registered listener, because the page was destroyed or never
        // registered, are dropped.
        PageMtopListener listener = TextUtils.isEmpty(key) ? null : instantListenerMap.get(key);
        if(listener == null){
            return;
        }
        listener.onTargetMtopResponse(defaultFinishEvent);
    }

    private boolean enable(){
        return "1".equals(UniApi.getConfigCenter().getString("zenvelix_page_interact_config", "MTOP_ENABLE", null));
    }


    /**
     * The nested holder creates the instance on the first call to getInstance, and class
     * initialization ensures only one instance is built.
     */
    private static class Holder {
        static PIMtopEventHandler instance = new PIMtopEventHandler();
    }
}
