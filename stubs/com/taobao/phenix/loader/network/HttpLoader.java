// Stand-in for the Phenix image loader SDK (com.taobao.phenix): fetches image bytes over the network.
package com.taobao.phenix.loader.network;

import com.taobao.phenix.entity.ResponseData;

import java.util.Map;

public interface HttpLoader {
    /** Loads the URL and reports through the callback; extras collects loader statistics. */
    void load(String url, Map<String, String> extras, FinishCallback callback);

    interface FinishCallback {
        void onFinished(ResponseData responseData);

        /** Progressive delivery: called with the buffer so far, and whether it starts and ends the body. */
        void onFinished(ResponseData responseData, boolean start, boolean end);

        void onError(Exception e);
    }
}
