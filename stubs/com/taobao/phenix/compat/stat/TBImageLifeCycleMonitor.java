// Stand-in for the Phenix image loader SDK (com.taobao.phenix.compat.stat): the image life-cycle trace, written to
// the debug log.
package com.taobao.phenix.compat.stat;

import android.util.Log;

import java.util.Map;

public class TBImageLifeCycleMonitor {
    private static final String TAG = "ImageLifeCycle";
    private static final TBImageLifeCycleMonitor INSTANCE = new TBImageLifeCycleMonitor();

    public static TBImageLifeCycleMonitor instance() {
        return INSTANCE;
    }

    public void onRequest(String id, String url, Map<String, Object> dimensions) {
        Log.d(TAG, "request " + id + " " + url + " " + dimensions);
    }

    public void onFinished(String id, String url, Map<String, Object> dimensions) {
        Log.d(TAG, "finished " + id + " " + url + " " + dimensions);
    }

    public void onError(String id, String url, Map<String, Object> dimensions) {
        Log.d(TAG, "error " + id + " " + url + " " + dimensions);
    }

    public void onEvent(String type, String name, Map<String, Object> dimensions) {
        Log.d(TAG, type + " " + name + " " + dimensions);
    }
}
