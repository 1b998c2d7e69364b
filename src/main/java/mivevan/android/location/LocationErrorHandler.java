/*
 * Decides whether a locating failure means the device's location service is off, and offers a
 * dialog that sends the user to the system location settings. The expected error code and message
 * come from the config center, with built-in defaults. Both must match for the failure to count as
 * location service off.
 */
package mivevan.android.location;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

public class LocationErrorHandler {
    /**
     * Default code, used when the config center has no value under this key in the group.
     */
    private static final int DEFAULT_GPS_CLOSED_ERROR_CODE = 12;
    private static final String GPS_CLOSED_ERROR_CODE_KEY = "gps_closed_error_code_key";
    /**
     * Default expected message, compared exactly with the failure text.
     */
    private static final String GPS_CLOSED_ERROR_INFO = "定位服务没有开启，请在设置中打开定位服务开关#1206";
    private static final String GPS_CLOSED_ERROR_INFO_KEY = "gps_closed_error_info_key";
    private static final String LOCATION_FAIL_GROUP = "zenvelix_android_location_fail_group";

    /**
     * Only static helpers; the class is not meant to be instantiated.
     */
    private LocationErrorHandler() {
    }

    /**
     * 查问定位失败是因为GPS没有打开
     */
    public static boolean locatingErrorCausedByGpsClosed(int errorCode, String errorInfo) {
        // The code and the message must both match; a right code with different text returns
        // false.
        return checkErrorCode(errorCode) && checkErrorInfo(errorInfo);
    }

    private static boolean checkErrorCode(int errorCode) {
        return errorCode == getGpsClosedErrorCode();
    }

    private static int getGpsClosedErrorCode() {
        return UniApi.getConfigCenter()
                .getInt(LOCATION_FAIL_GROUP, GPS_CLOSED_ERROR_CODE_KEY, DEFAULT_GPS_CLOSED_ERROR_CODE);
    }

    private static boolean checkErrorInfo(String errorInfo) {
        // TextUtils.equals treats two nulls as equal, so a null message matches only if the
        // configured value is null.
        return TextUtils.equals(errorInfo, getGpsClosedErrorInfo());
    }

    private static String getGpsClosedErrorInfo() {
        return UniApi.getConfigCenter().getString(LOCATION_FAIL_GROUP, GPS_CLOSED_ERROR_INFO_KEY, GPS_CLOSED_ERROR_INFO);
    }

    public static void openGpsOption(final Activity context) {
        UIHelper uiHelper = new UIHelper(context);
        uiHelper.alert(null,
                "您的手机GPS未打开，只有打开GPS，才可以正常使用定位功能",
                "去打开",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 0 is passed with the settings intent; the caller's
                        // onActivityResult receives it after the user returns.
                        context.startActivityForResult(intent, 0);
                    }
                },
                "取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        /*no-op*/
                    }
                });
    }
}
