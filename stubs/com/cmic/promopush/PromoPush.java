// Stand-in for China Mobile's promotion push SDK (com.cmic.promopush), an outside ad service that
// is not rebuilt: there is no promotion service, so every preload answers "no data".
package com.cmic.promopush;

import android.content.Context;

import com.cmic.promopush.bean.PromoPushResultCode;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class PromoPush {
    private final String appId;

    private PromoPush(String appId) {
        this.appId = appId;
    }

    public static PromoPush getInstance(Context context, String appId, String pushId) {
        return new PromoPush(appId);
    }

    public void rescPreload(String pushId, String contactId, OnCallBack callBack) {
        if (callBack != null) {
            callBack.onResult(PromoPushResultCode.No_Data, Collections.<JSONObject>emptyList(), "promotion service unavailable");
        }
    }

    public interface OnCallBack {
        void onResult(String resultCode, List<JSONObject> list, String desc);
    }
}
