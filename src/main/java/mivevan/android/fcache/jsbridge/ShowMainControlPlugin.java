/*
 * Serves a debug bridge call that returns five sections of the global config manager: common,
 * packages, domain, prefixes and prefetch. Each is turned into a JSON tree with fastjson and
 * placed in one object as the result data.
 */
package mivevan.android.fcache.jsbridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.fcache.ConfigManager;
import mivevan.android.fcache.FCache;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "debug_show_main_control", securityLevel = 2)
public class ShowMainControlPlugin extends JsApiPlugin {

  @Override
  public boolean execute(String method, JSONObject params, JsCallBackContext h5ContainerCallBackContext) {
    try {
      // This check guards the getGlobalConfigManager call. Without initialization the caller gets
      // an error message instead of a snapshot, and the method still returns true.
      if (!FCache.isInitialized()) {
        h5ContainerCallBackContext.error("FCache init == false");
      } else {
        ConfigManager globalConfigManager = FCache.getGlobalConfigManager();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("common", JSON.toJSON(globalConfigManager.getCommonConfig()));
        jsonObject.put("packages", JSON.toJSON(globalConfigManager.getPackagesConfig()));
        jsonObject.put("domain", JSON.toJSON(globalConfigManager.getDomainConfig()));
        jsonObject.put("prefixes", JSON.toJSON(globalConfigManager.getPrefixesConfig()));
        jsonObject.put("prefetch", JSON.toJSON(globalConfigManager.getPrefetchConfig()));
        CallBackResult result = new CallBackResult();
        result.setData(jsonObject);
        h5ContainerCallBackContext.success(result);
      }
    } catch (Throwable e) {
      // Any throwable during lookup or conversion is logged and reported through the error
      // callback, and the method returns false.
      UniApi.getLogger().e("ShowMainControlPlugin", e.getMessage(), e);
      h5ContainerCallBackContext.error(e.getMessage());
      return false;
    }
    return true;
  }
}
