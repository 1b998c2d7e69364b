/*
 * Answers the page's location request either from the last location held by the shared
 * LocationManager or, when the page forces an update or nothing is cached yet, from a fresh
 * request that first needs fine-location permission. Results go back as the location object
 * serialized to JSON, and failures go back as an errorCode/errorMsg result.
 */
package mivevan.android.jsbridge.plugin;

import android.Manifest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;

@JsApiMetaData(method = "lbs", securityLevel = 2)
public class LbsPlugin extends JsApiPlugin {

    private static final String ERROR_MSG = "权限获取失败";
    private static final String ERROR_MSG_NULL = "定位数据为空";

    @Override
    protected boolean execute(String s, JSONObject jsonObject, final JsCallBackContext callback) {
        // Either spelling of the flag forces a refresh, and a missing key reads as false.
        boolean forceRefreshLocation = jsonObject.getBooleanValue("_force_update") || jsonObject.getBooleanValue("ForceUpdate");

        String status = "force";
        if (!forceRefreshLocation) {
            // With no force flag, a cached fix is answered at once and no request is made; an
            // empty cache switches to a forced request, which is logged as "cache init".
            LocationVO location = LocationManager.getInstance().getLocation();
            if (location != null) {
                callback.success(JSON.toJSONString(location));
                forceRefreshLocation = false;
                status = "cache";
            } else {
                forceRefreshLocation = true;
                status = "cache init";
            }
        }

        JsBridgeLogger.d("BtripLbsPlugin", "status: " + status);
        if (forceRefreshLocation) {
            // The permission is only checked, never asked for, so without it the page gets
            // errorCode 1 with ERROR_MSG.
            if (PermissionsHelper.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
                LocationManager.getInstance().request(new LocationChangeListener() {
                    @Override
                    public void onLocationChange(LocationVO locationVO) {
                        // A null fix is answered with code "1" and ERROR_MSG_NULL through the
                        // code/message form of error.
                        if (locationVO != null) {
                            callback.success(JSON.toJSONString(locationVO));
                        } else {
                            CallBackResult callBackResult = new CallBackResult();
                            callBackResult.addData("errorCode", 1);
                            callBackResult.addData("errorMsg", ERROR_MSG_NULL);
                            callback.error("1", ERROR_MSG_NULL);
                        }
                    }

                    @Override
                    public void onLocationFailed(int errorCode, String errorMessage) {
                        // Locator failures pass the locator's own code and message through
                        // unchanged.
                        CallBackResult callBackResult = new CallBackResult();
                        callBackResult.addData("errorCode", errorCode);
                        callBackResult.addData("errorMsg", errorMessage);
                        callback.error(callBackResult);
                    }
                });
            } else {
                CallBackResult callBackResult = new CallBackResult();
                callBackResult.addData("errorCode", 1);
                callBackResult.addData("errorMsg", ERROR_MSG);
                callback.error(callBackResult);
            }
        }
        // true is returned in every branch, since replies arrive through the callback, possibly
        // later from the listener.
        return true;
    }
}
