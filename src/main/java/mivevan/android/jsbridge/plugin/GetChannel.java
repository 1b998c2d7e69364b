package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

/**
 * 获取渠道号
 */
@JsApiMetaData(method = "get_channel", securityLevel = 1)
public class GetChannel extends JsApiPlugin {

    @Override
    public boolean execute(String method, JSONObject params, JsCallBackContext callback) {

        // 获取渠道号事件
        String ttid = UniApi.getEnv().getTtid();
        // A ttid containing '@' is cut to the part before the first '@', e.g.
        // "600000@zenvelix_android" gives "600000". If that part is empty, the full ttid is returned
        // unchanged.
        if (!TextUtils.isEmpty(ttid) && ttid.contains("@")) {
            String[] ttids = ttid.split("@");
            if (ttids != null && ttids.length > 0 && !TextUtils.isEmpty(ttids[0])) {
                ttid = ttids[0];
            }
        }
        callback.success(ttid);
        return true;
    }
}
