/*
 * Serves a debug bridge call that deletes the apps, fcaches and combo_cache directories under the
 * fcache root, ignoring params.
 */
package mivevan.android.fcache.jsbridge;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.io.File;

@JsApiMetaData(method = "debug_remove_fcache_apps", securityLevel = 2)
public class RemoveFcacheAppsPlugin extends JsApiPlugin {

  @Override
  public boolean execute(String method, JSONObject params, JsCallBackContext h5ContainerCallBackContext) {
    FileUtil.delete(new File(FCacheUtil.getFCacheRootPath(), "apps"));
    FileUtil.delete(new File(FCacheUtil.getFCacheRootPath(), "fcaches"));
    FileUtil.delete(new File(FCacheUtil.getFCacheRootPath(), "combo_cache"));
    // Success is reported without checking whether each delete took effect, and nothing here
    // reloads config afterward.
    h5ContainerCallBackContext.success();
    return true;
  }
}
