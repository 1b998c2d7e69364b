/*
 * Checks whether an app can handle a given scheme, or whether a package is installed. A non-empty
 * scheme takes priority: an intent with that URI, limited to package_name, is resolved against
 * activities that accept default-category intents. Without a scheme, the package is checked by
 * name. Any exception becomes error "-2" carrying the exception message.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

import java.util.List;

@JsApiMetaData(method = "is_installed_app", runOnMainThread = true, securityLevel = 1)
public class IsInstalledApp extends JsApiPlugin {

    @Override
    protected boolean execute(String methodName, JSONObject params, JsCallBackContext callback) {
        try {
            if (params != null) {
                String scheme = params.getString("scheme");
                String packageName = params.getString("package_name");
                if (!TextUtils.isEmpty(scheme)) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(scheme));
                    // When package_name is absent, setPackage(null) leaves the intent open to any
                    // app.
                    intent.setPackage(packageName);
                    List<ResolveInfo> activities = mContext.getPackageManager().queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
                    // One or more matching activities counts as installed.
                    if (activities != null && activities.size() > 0) {
                        callback.success();
                    } else {
                        callback.error("-1", "app not installed");
                    }
                } else if (JsBridgeUtils.isAppInstalled(mContext, packageName)) {
                    callback.success();
                } else {
                    callback.error("-1", "app not installed");
                }
            } else {
                callback.error("-1", "缺少参数：packageName 或 scheme", true);
            }

        } catch (Exception e) {
            callback.error("-2", e.getMessage(), true);
        }
        return true;
    }
}
