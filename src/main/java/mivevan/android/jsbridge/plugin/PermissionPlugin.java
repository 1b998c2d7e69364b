package mivevan.android.jsbridge.plugin;

import android.Manifest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.List;

/**
 * @Description: 应用权限插件
 */
@JsApiMetaData(method = "permission", securityLevel = 1)
public class PermissionPlugin extends JsApiPlugin {

    private static final int ERROR_CODE_PERMISSION_INVALID_PARAMS = -2;
    private static final int ERROR_CODE_PERMISSION_DENY = -1;

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        String type = params.getString("action");
        String alertMsg = params.getString("rationale");

        if("request".equals(type)) {
            String[] permissions = convertPermission(params.getString("permission"));
            if(permissions == null) {
                error(ERROR_CODE_PERMISSION_INVALID_PARAMS, "permission参数错误", callback);
                return true;
            }

            PermissionsHelper.requestPermissions(mContext, alertMsg, new PermissionsHelper.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted(int i, List<String> list) {
                    callback.success();
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> list) {
                    PermissionPlugin.this.error(ERROR_CODE_PERMISSION_DENY, JSON.toJSONString(list), callback);
                }
            }, permissions);
        }else if("check".equals(type)) {
            String[] permissions = convertPermission(params.getString("permission"));
            if(permissions == null) {
                error(ERROR_CODE_PERMISSION_INVALID_PARAMS, "permission参数错误", callback);
                return true;
            }
            boolean hasPermission = PermissionsHelper.hasPermissions(permissions);
            if(hasPermission) {
                callback.success();
            }else {
                error(ERROR_CODE_PERMISSION_DENY, JSON.toJSONString(permissions), callback);
            }
        }else if("open_settings".equals(type)) {
            UniApi.getNavigator().openPage(mContext, "page://sys_notification_setting", null);
            callback.success();
        }else if("show_dialog".equals(type)) {
            String permission = params.getString("permission");
            if ("lbs".equals(permission)) {
                PermissionsHelper.showLocationPermissionDenyDialog(false);
            }
            callback.success();
        }else {
            error(ERROR_CODE_PERMISSION_INVALID_PARAMS, "action参数错误", callback);
        }

        return true;
    }

    private String[] convertPermission(String permission) {
        if (permission == null) {
            return null;
        }
        switch (permission) {
            case "lbs":
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            case "album":
                return new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_MEDIA_LOCATION};
            case "contacts":
                return new String[]{Manifest.permission.READ_CONTACTS};
            case "mic":
                return new String[]{Manifest.permission.RECORD_AUDIO};
            case "read_phone":
                return new String[]{Manifest.permission.READ_PHONE_STATE};
            case "call_phone":
                return new String[]{Manifest.permission.CALL_PHONE};
            case "camera":
                return new String[]{Manifest.permission.CAMERA};
            case "calender":
                return new String[]{Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR};
            case "media":
                return new String[]{
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_IMAGES };
            default:
                return null;
        }
    }

    private void error(int errorCode, String format, JsCallBackContext callBackContext) {
        CallBackResult callBackResult = new CallBackResult();
        callBackResult.addData("error_code", errorCode);
        callBackResult.addData("error_msg", format);
        callBackContext.error(callBackResult);
    }
}
