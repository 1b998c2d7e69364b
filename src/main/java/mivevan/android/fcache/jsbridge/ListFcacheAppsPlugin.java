/*
 * Serves a debug bridge call that lists each app in the global packages config. For each one it
 * reports the version it resolves to, whether that version is installed (status 1 or 0), and, if
 * installed, the package's directory structure under "files". The array is logged and returned as
 * "apps". Any throwable goes to the error callback instead.
 */
package mivevan.android.fcache.jsbridge;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.fcache.FCache;
import mivevan.android.fcache.PackageManager;
import mivevan.android.fcache.PackageManagerImpl;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.log.FLog;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.util.List;

@JsApiMetaData(method = "debug_list_fcache_apps", securityLevel = 2)
public class ListFcacheAppsPlugin extends JsApiPlugin {

  @Override
  public boolean execute(String method, JSONObject params, JsCallBackContext h5ContainerCallBackContext) {
    try {
      JSONArray jsonArray = new JSONArray();
      List<PackagesConfig.App> apps = FCache.getGlobalConfigManager().getPackagesConfig().apps;

      for (PackagesConfig.App app : apps) {
        String name = app.n;
        String version = app.v;
        // An app-version match overrides the default version. For example, with app.v "1.0" and
        // appMatch.v "1.1", "1.1" is reported and checked when betweenVersions accepts
        // appMatch.appv.
        if (app.appMatch != null && PackageManager.betweenVersions(app.appMatch.appv)) {
          version = app.appMatch.v;
        }

        // The installed check uses the resolved version, so the reported status and files refer to
        // that version, not to app.v.
        boolean hasAppVersion = PackageManager.hasPackageVersion(name, version, app.type);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", name);
        jsonObject.put("version", version);
        jsonObject.put("status", hasAppVersion ? 1 : 0);

        if (hasAppVersion) {
          Object fileStructureNode = PackageManagerImpl.getPackageDirectoryStructure(name, version, app.type);
          jsonObject.put("files", fileStructureNode);
        }
        jsonArray.add(jsonObject);
      }

      FLog.d("ListFcacheAppsPlugin", jsonArray.toJSONString());

      CallBackResult result = new CallBackResult();
      result.addData("apps", jsonArray);
      h5ContainerCallBackContext.success(result);
    } catch (Throwable e) {
      UniApi.getLogger().e("ListFcacheAppsPlugin", e.getMessage(), e);
      h5ContainerCallBackContext.error(e.getMessage());
      return false;
    }
    return true;
  }
}
