/*
 * Answers the page's "lbs" call with a location as a JSON string. It answers from
 * LocationManager's cache when one exists and no force flag is set. Otherwise it asks
 * LocationManager for a fresh fix, provided fine-location permission is granted. Errors go back as
 * a CallBackResult carrying errorCode and errorMsg.
 */
package mivevan.android.launcher.btrip.jsbridge;

import android.Manifest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "lbs", securityLevel = 2)
public class BtripLbsPlugin extends JsApiPlugin {

    private static final String ERROR_MSG = "权限获取失败";
    private static final String ERROR_MSG_NULL = "定位数据为空";

    @Override
    protected boolean execute(String action, final JSONObject params, final JsCallBackContext callback) {
        // These defaults describe the forced path, and the branches below overwrite them.
        String status = "force";
        boolean needUpdate = true;
        // Either key forces a fresh request; getBooleanValue gives false for a missing key.
        if(params.getBooleanValue("_force_update") || params.getBooleanValue("ForceUpdate")){
            needUpdate = true;
            status = "force";
        }else {
            LocationVO location = LocationManager.getInstance().getLocation();
            if (location != null) {
                // A cached fix is answered at once and no fresh request is made.
                callback.success(JSON.toJSONString(location));
                needUpdate = false;
                status = "cache";
            }else{
                needUpdate = true;
                status = "cache init";
            }
        }

        // The status string records which path was taken: force, cache, or cache init (no cached
        // fix yet).
        UniApi.getLogger().d("BtripLbsPlugin", "status: " + status);
        if (needUpdate) {
            // Without fine-location permission, the page gets errorCode 1 and ERROR_MSG, and no
            // request is made.
            if (PermissionsHelper.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {

                LocationManager.getInstance().request(new LocationChangeListener() {
                    @Override
                    public void onLocationChange(LocationVO location) {
                        if (location != null) {
                            callback.success(JSON.toJSONString(location));
                        } else {
                            // A null fix is reported as errorCode 1 with ERROR_MSG_NULL.
                            CallBackResult result = new CallBackResult();
                            result.addData("errorCode", 1);
                            result.addData("errorMsg", ERROR_MSG_NULL);
                            callback.error(result);
                        }
                    }

                    @Override
                    public void onLocationFailed(int errorCode, String errorInfo) {
                        CallBackResult result = new CallBackResult();
                        // Passes the location error code and text on unchanged.
                        result.addData("errorCode", errorCode);
                        result.addData("errorMsg", errorInfo);
                        callback.error(result);
                    }
                });
            } else {
                CallBackResult result = new CallBackResult();
                result.addData("errorCode", 1);
                result.addData("errorMsg", ERROR_MSG);
                callback.error(result);
            }
        }
        // Returns true on every path; all failures reach the page only through the callback.
        return true;
    }
}
