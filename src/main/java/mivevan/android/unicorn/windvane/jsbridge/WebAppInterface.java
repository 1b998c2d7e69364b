/*
 * Handles two bridge actions: "enableHookNativeBack" switches on back hooking in a
 * WindvaneActivity host, and "pop" finishes the host Activity, each replying success. Every call
 * returns true, even when the action or host type does not match and no callback is sent.
 */
package mivevan.android.unicorn.windvane.jsbridge;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import mivevan.android.unicorn.windvane.WindvaneActivity;

public class WebAppInterface extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if ("enableHookNativeBack".equals(action) && mContext instanceof WindvaneActivity) {
            ((WindvaneActivity) mContext).setEnableHookNativeBack(true);
            callbackContext.success();
        } else if ("pop".equals(action) && mContext instanceof Activity) {
            ((Activity) mContext).finish();
            callbackContext.success();
        }
        return true;
    }
}
