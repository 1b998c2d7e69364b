/*
 * Sends a Map of request parameters through the JS bridge's "mtop" call and reports the bridge's
 * result string to the listener. The bridge is created and set up once, on first use. Both result
 * callbacks hand the listener call to the global executor.
 */
package com.zenvelix.android.performance.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.protocol.IRequestPlugin;
import com.zenvelix.android.performancev2.protocol.RequestListener;

import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsCallback;
import mivevan.android.jsbridge.SimpleJsBridge;

import java.util.Map;

public class MTopMapRequestPlugin implements IRequestPlugin {

    /**
     * volatile lets the double-checked lock in getJsBridge publish a fully set-up bridge to other
     * threads.
     */
    private volatile SimpleJsBridge defaultJsBridge;

    public SimpleJsBridge getJsBridge() {
        if (defaultJsBridge == null) {
            synchronized (this) {
                // The second check under the lock makes concurrent first calls set up only one
                // bridge.
                if (defaultJsBridge == null) {
                    SimpleJsBridge simpleJsBridge = GetIt.get(SimpleJsBridge.class);
                    simpleJsBridge.setup(StaticContext.context());
                    defaultJsBridge = simpleJsBridge;
                }
            }
        }
        return defaultJsBridge;
    }

    @Override
    public boolean sendRequest(Object requestParams, final RequestListener requestListener) {
        // Returns true only when the parameters are a Map that converts to a JSONObject; otherwise
        // nothing is sent and the listener is never called.
        if (requestParams instanceof Map) {
            Object requestJson = JSON.toJSON(requestParams);
            if (requestJson instanceof JSONObject) {
                getJsBridge().call("mtop", (JSONObject) requestJson, new JsCallback() {
                    @Override
                    public void onResult(String result) {
                        GlobalExecutorService.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Success always reports the source as "mtop".
                                requestListener.onSuccess(result, "mtop");
                            }
                        });
                    }
                }, new JsCallback() {
                    @Override
                    public void onResult(String result) {
                        GlobalExecutorService.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                requestListener.onFailure(result);
                            }
                        });
                    }
                });
                return true;
            }
        }
        return false;
    }
}
