/*
 * Gives the page a key-value cache through set, get and del methods, whose names are matched
 * without regard to case. Each method looks up KVCache from GetIt at call time and checks the key,
 * and also the value for set, before touching the cache. Error codes differ by method: a missing
 * cache is "-4" for set but "-2" for get and del, where "-2" for set means a null value. Null
 * params produce no callback for any method.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@SuppressWarnings("unused")
@JsApiMetaData(method = {"set_kvcache", "get_kvcache", "del_kvcache"}, runOnMainThread = false, securityLevel = 1)
public class KVCachePlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String methodName, JSONObject params, final JsCallBackContext callback) {
        if ("set_kvcache".equalsIgnoreCase(methodName)) {
            if (params != null) {
                String key = params.getString("key");
                // The key must be non-empty; an empty or missing key answers "-1".
                if (!TextUtils.isEmpty(key)) {
                    String value = params.getString("value");
                    // The value may be an empty string but not null, that is, not missing from
                    // params.
                    if (value != null) {
                        KVCache kvCache = GetIt.get(KVCache.class);
                        if (kvCache != null) {
                            // After the value is stored, success is sent with no payload.
                            kvCache.setKeyValue(key, value);
                            callback.success();
                        } else {
                            callback.error("-4", "kvCache == null", true);
                        }
                    } else {
                        callback.error("-2", "value == null", true);
                    }
                } else {
                    callback.error("-1", "key is empty", true);
                }
            }
        } else if ("get_kvcache".equalsIgnoreCase(methodName)) {
            if (params != null) {
                String key = params.getString("key");
                if (!TextUtils.isEmpty(key)) {
                    KVCache kvCache = GetIt.get(KVCache.class);
                    if (kvCache != null) {
                        // The stored string is returned as the success payload.
                        String value = kvCache.getValueFromKey(key);
                        if (value != null) {
                            callback.success(value);
                        } else {
                            // A key with no stored value answers "-3", passed without the extra
                            // boolean argument that the other errors here use.
                            callback.error("-3", "value == null");
                        }
                    } else {
                        callback.error("-2", "kvCache == null", true);
                    }
                } else {
                    callback.error("-1", "key is empty", true);
                }
            }
        } else if ("del_kvcache".equalsIgnoreCase(methodName)) {
            if (params != null) {
                String key = params.getString("key");
                if (!TextUtils.isEmpty(key)) {
                    KVCache kvCache = GetIt.get(KVCache.class);
                    if (kvCache != null) {
                        // Deletion reports success whether or not the key existed, as far as this
                        // code checks.
                        kvCache.delValue(key);
                        callback.success();
                    } else {
                        callback.error("-2", "kvCache == null", true);
                    }
                } else {
                    callback.error("-1", "key is empty", true);
                }
            }
        }
        // Unknown method names and null params both return true without calling back.
        return true;
    }
}
