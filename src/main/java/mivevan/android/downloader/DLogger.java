/*
 * Logs one download timing record as a JSON string, at debug level, under the "Download" tag.
 */
package mivevan.android.downloader;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

public class DLogger {

    static void onDownloadDone(String event, long time1, long time2, boolean isSuccess) {
        JSONObject json = new JSONObject();
        json.put("event", event);
        json.put("time-1", time1);
        json.put("time-2", time2);
        // Elapsed time: for example, time1 1000 and time2 1350 give 350.
        json.put("timeConsume", time2 - time1);
        Log.d("Download", json.toJSONString());
    }
}
