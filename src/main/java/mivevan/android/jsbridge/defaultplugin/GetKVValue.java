/*
 * Handles the "get_kvcache" JS bridge call. It reads a "key" string from the request JSON, looks
 * it up in the KVCache that GetIt returns, and reports the outcome through the JsCallBackContext:
 * success with the value, or an error code. The codes are -1 for an empty key, -2 for a missing
 * cache, and -3 for an empty value or any thrown exception. A non-null $ipChange takes over
 * execute entirely.
 */
package mivevan.android.jsbridge.defaultplugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.auto.service.AutoService;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(
    method = "get_kvcache",
    securityLevel = 0
)
@AutoService(JsApiPlugin.class)
public class GetKVValue extends JsApiPlugin {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(252795355);
    }

    @Override
    public boolean execute(String api, JSONObject jsonObject, JsCallBackContext jsCallBackContext) {
        // Reads the volatile field once, so the null check and the dispatch use the same instance.
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("execute.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;Lfliggyx/android/jsbridge/JsCallBackContext;)Z", new Object[]{this, api, jsonObject, jsCallBackContext})).booleanValue();
        }
        // With a null jsonObject no callback is sent at all, yet true is still returned.
        if (jsonObject != null) {
            try {
                String key = jsonObject.getString("key");
                if (!TextUtils.isEmpty(key)) {
                    KVCache kVCache = GetIt.get(KVCache.class);
                    if (kVCache != null) {
                        String value = kVCache.getValueFromKey(key);
                        // TextUtils.isEmpty treats null and "" alike, so a missing entry and an
                        // empty stored value both give -3.
                        if (TextUtils.isEmpty(value)) {
                            jsCallBackContext.error("-3", "value is empty");
                        } else {
                            jsCallBackContext.success(value);
                        }
                    } else {
                        jsCallBackContext.error("-2", "kvCache == null");
                    }
                } else {
                    jsCallBackContext.error("-1", "key is empty");
                }
            } catch (Exception e) {
                UniApi.getLogger().e("GetKVValue", e.getMessage(), e);
                jsCallBackContext.error("-3", e.getMessage());
            }
        }
        // True is returned on every path, including errors, because the outcome travels through
        // the callback.
        return true;
    }

    // Instant-reload hook for super calls; no super methods are patched, so every lookup fails.
    public static Object ipc$super(GetKVValue getKVValue, String methodName, Object... objArr) {
        try {
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "mivevan/android/jsbridge/defaultplugin/GetKVValue"));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, escape without a throws clause.
     * The RuntimeException return is never produced; it only lets callers write "throw
     * rethrow$(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
