/*
 * Serves a debug bridge call that fetches a master config from the "url" param. On a global
 * executor it then reloads the global config from it, downloads apps through a new
 * PackageManagerImpl and turns on debug mode. A download callback registered with MonitorUtil
 * gathers one entry per package download and answers the caller with them as "apps" when onFinish
 * is called. If the fetch returns null, the caller gets an error at once.
 */
package mivevan.android.fcache.jsbridge;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fcache.ConfigManager;
import mivevan.android.fcache.ConfigManagerImpl;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.PackageManagerImpl;
import mivevan.android.fcache.config.MasterConfig;
import mivevan.android.fcache.download.FullTaskUpdateCallback;
import mivevan.android.fcache.utils.MonitorUtil;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "debug_update_main_control", securityLevel = 2)
public class UpdateMainControlPlugin extends JsApiPlugin {

  @Override
  public boolean execute(String method, JSONObject params, final JsCallBackContext h5ContainerCallBackContext) {
    try {
      String url = params.getString("url");
      final MasterConfig masterConfig = ConfigManagerImpl.fetchMasterConfig(url);
      if (masterConfig != null) {
        // The callback is registered before the background task starts, so downloads the task
        // triggers can reach it.
        MonitorUtil.setFullTaskUpdateCallback(new FullTaskUpdateCallback() {
          // This array is shared across calls into this callback, and entries accumulate in call
          // order until onFinish reports them.
          JSONArray data = new JSONArray();

          @Override
          public void onDownload(String p, String from, boolean suc, String ecode) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", p);
            jsonObject.put("from", from);
            jsonObject.put("suc", suc);
            // An error code is included only for failed downloads.
            if (!suc) {
              jsonObject.put("ecode", ecode);
            }
            data.add(jsonObject);
          }

          @Override
          public void onFinish() {
            CallBackResult result = new CallBackResult();
            result.addData("apps", data);
            h5ContainerCallBackContext.success(result);
          }
        });
        GlobalExecutorService.getInstance().execute(new Runnable() {
          @Override
          public void run() {
            // Holding the ConfigManager class lock keeps the reload, the download and the
            // debug-mode switch together against other code that locks the same class.
            synchronized (ConfigManager.class) {
              ConfigManager configManager = FCache.getGlobalConfigManager();
              if (masterConfig != null) {
                configManager.fetchAndReloadConfig(masterConfig);
                PackageManagerImpl packageManager = new PackageManagerImpl(configManager);
                packageManager.downloadApp();
                configManager.setDebugMode(true);
              } else {
                h5ContainerCallBackContext.error("masterConfig == null");
              }
            }
          }
        });
      } else {
        h5ContainerCallBackContext.error("网络错误");
      }
    } catch (Throwable e) {
      UniApi.getLogger().e("UpdateMainControlPlugin", e.getMessage(), e);
      return false;
    }
    return true;
  }
}
