/*
 * Returns the device location to the page as JSON with "long" and "lat" fields. A location
 * LocationManager already holds is returned at once; otherwise location permissions are requested
 * and, once granted, a fresh location request answers through a listener. A process-wide flag
 * remembers a denial, so later calls fail at once without prompting again. execute returns true on
 * every path, and the answer often arrives later through the callback.
 */
package mivevan.android.jsbridge.plugin;

import android.Manifest;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;

import java.util.List;

/**
 * js request location
 * <p>
 * LocationManager.getLocation   => 安卓sdk能获取经纬度信息
 * LocationManager.request       => 安卓sdk没有获取经纬度信息
 */
@JsApiMetaData(method = "get_gps_info", securityLevel = 2)
public class GetGpsInfoPlugin extends JsApiPlugin {

    /**
     * Static, so one denial affects every instance of this plugin for the rest of the process;
     * this class only ever sets it to true.
     */
    private static boolean isPermissionsDenied = false;

    @Override
    protected boolean execute(String method, JSONObject params, final JsCallBackContext callback) {
        LocationVO locationVo = LocationManager.getInstance().getLocation();
        if (locationVo != null) {
            JSONObject jsonObject = new JSONObject();
            // The cached-location reply omits "isFineLocation", which only the fresh-request path
            // adds.
            jsonObject.put("long", locationVo.getLongitude());
            jsonObject.put("lat", locationVo.getLatitude());
            callback.success(jsonObject.toJSONString());

        } else {
            // 用户拒绝过权限后，进程内不再申请
            if (isPermissionsDenied) {
                // This path passes the error code "-1", while the denial callback below sends only
                // a message.
                callback.error("-1", "权限获取失败");
                return true;
            }
            // Fine and coarse location are requested together under one explanation text.
            PermissionsHelper.requestPermissions(mContext, "当前需要用到定位权限",
                    new PermissionsHelper.PermissionCallbacks() {
                        @Override
                        public void onPermissionsGranted(int requestCode, List<String> perms) {
                            LocationManager.getInstance().request(new LocationChangeListener() {

                                @Override
                                public void onLocationChange(final LocationVO locationVo) {
                                    // A null location here sends no callback at all.
                                    if (locationVo != null) {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("long", locationVo.getLongitude());
                                        jsonObject.put("lat", locationVo.getLatitude());
                                        jsonObject.put("isFineLocation", locationVo.isFineLocation());
                                        callback.success(jsonObject.toJSONString());
                                    }
                                }

                                @Override
                                public void onLocationFailed(int errorCode, String msg) {
                                    CallBackResult callBackResult = new CallBackResult();
                                    // Failure details reach the page as the data fields errorCode
                                    // and errorMsg.
                                    callBackResult.addData("errorCode", errorCode);
                                    callBackResult.addData("errorMsg", msg);
                                    callback.error(callBackResult);
                                }
                            });
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, List<String> perms) {
                            // Set before replying, so any later call takes the early error path
                            // above.
                            isPermissionsDenied = true;
                            UIHelper.toast(mContext,
                                    "亲~请到手机设置>应用>阿里商旅>权限>读取位置信息，设置为\"开通\"后再试试。",
                                    Toast.LENGTH_LONG);
                            callback.error("权限获取失败");
                        }
                    }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        return true;
    }
}
