/*
 * Answers purchase-related requests from a page. The only supported type, insuranceCache, reads
 * one cached string from the key-value cache service and returns it under result. Any other type,
 * null params or a missing cache service gives error -1, and an exception gives error -3.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

/**
 * 购买相关的通用桥，目前支持读取保险缓存
 */
@JsApiMetaData(method = "buy_common",securityLevel = 0)
public class BuyCommonPlugin extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        try {
            if (params != null) {
                String type = params.getString("type");
                if (TextUtils.equals(type, "insuranceCache")) {
                    // The cache service is looked up on every call and, when absent, falls through
                    // to the -1 error.
                    KVCache service = GetIt.get(KVCache.class);
                    if (null != service) {
                        String value = service.getValueFromKey("BUY_INSURANCE_SINK_CACHE");
                        CallBackResult callBackResult = new CallBackResult();
                        // Whatever the cache returns for the key is passed on unchanged, without
                        // checking it.
                        callBackResult.addData("result", value);
                        callBackContext.success(callBackResult);
                        return true;
                    }
                }
            }
            callBackContext.error("-1","bridge is error",true);
        } catch (Exception e) {
            JsBridgeLogger.e("BuyCommonPlugin",e.getMessage(),e);
            callBackContext.error("-3", e.getMessage(), true);
        }
        return true;
    }
}
