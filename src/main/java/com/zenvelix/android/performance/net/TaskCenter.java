/*
 * Keeps one listener per request id and hands network results to it; registerCallback must run
 * before notifyResult for that id. A result map with a non-null "cache" entry goes to onSuccess,
 * and anything else goes to onFailure. Listeners that also implement PerfTrack first receive
 * tracking data.
 */
package com.zenvelix.android.performance.net;

import com.zenvelix.android.performance.v2.net.PerfTrack;
import com.zenvelix.android.performance.v2.net.RequestListener;

import java.util.HashMap;

/**
 * 任务中心（接收并分发请求结果）
 */
public class TaskCenter {
    /**
     * Registering the same id again replaces the earlier listener.
     */
    private HashMap<String, RequestListener> callbackMap = new HashMap<>();
    /**
     * 注册回调
     *
     * @param requestId 请求id
     * @param listener  回调
     */
    public void registerCallback(String requestId, RequestListener listener) {
        callbackMap.put(requestId, listener);
    }

    /**
     * 网络返回数据分发
     *
     * @param requestId 请求id
     * @param data      请求返回的数据
     * @param trackData 数据打点
     */
    public void notifyResult(String requestId, HashMap<String, Object> data, HashMap<String, String> trackData) {
        try {
            RequestListener listener = callbackMap.get(requestId);
            if (null != listener) {
                // Tracking listeners receive trackData, created if null, with the map under
                // "extra_info" merged in. The same map is then passed to onFailure.
                if (listener instanceof PerfTrack) {
                    if (trackData == null) {
                        trackData = new HashMap<>();
                    }
                    if (data != null && data.get("extra_info") instanceof HashMap) {
                        trackData.putAll((HashMap<String, String>) data.get("extra_info"));
                    }
                    ((PerfTrack) listener).perfTrack(trackData);
                }
                if (data != null && null != data.get("cache")) {
                    listener.onSuccess(data.get("cache"), (String) data.get("type"));
                } else {
                    listener.onFailure(trackData);
                }
            }
        } catch (Exception e) {
            // Exceptions, such as a ClassCastException from a non-String "type", are printed and
            // the result is dropped.
            e.printStackTrace();
        }
    }

    /**
     * 解绑回调
     *
     * @param requestId 请求id
     */
    public void unregisterCallback(String requestId) {
        // The id stays mapped to null, so later results for it find no listener and are ignored.
        callbackMap.put(requestId, null);
    }
}
