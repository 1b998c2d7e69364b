package mivevan.android.jsbridge.plugin;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.Map;

/**
 * 本地事件直接发消息
 * {@link LocalBroadcastManager}
 */
@JsApiMetaData(method = "post_event", securityLevel = 1)
public class PostEventPlugin extends JsApiPlugin {
    private static final String KEY_UNIQUE_ID = "__container_unique_id_key__";

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        if ("post_event".equals(action)) {
            if (params.containsKey("event")) {
                String event = params.getString("event");
                Intent intent = new Intent(event);
                if (params.containsKey(KEY_UNIQUE_ID)) {
                    intent.putExtra(KEY_UNIQUE_ID, (String) params.get(KEY_UNIQUE_ID));
                }

                if (params.containsKey("data")) {
                    Object rawData = params.get("data");
                    if (!(rawData instanceof Map)) {
                        callback.error("2", "data参数类型错误",true);
                        return true;
                    } else {
                        JSONObject data = params.getJSONObject("data");
                        boolean bFix = params.getBooleanValue("fix_convert_map");
                        if (bFix) {
                            // 只有显式传递fix_convert_map=true才使用fix后的convert方法
                            Bundle bundle = ConvertUtils.convertMapToBundleFix(data);
                            intent.putExtras(bundle);
                        } else {
                            Bundle bundle = ConvertUtils.convertMapToBundle(data);
                            intent.putExtras(bundle);
                        }

                    }
                }
                LocalBroadcastManager.getInstance(this.mWebView.getContext()).sendBroadcast(intent);
                callback.success();
            } else {
                callback.error("1", "缺少必要参数event",true);
            }
        }
        return true;
    }
}
