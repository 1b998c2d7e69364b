/*
 * Checks and requests the camera permission needed for certificate scanning. permissionCheck
 * reports success at once when the permission is already held. Otherwise it asks through
 * PermissionsHelper with a rationale text, and forwards a grant or a denial to the registered
 * IPermissionGrantCallBack. The callback has to be set before permissionCheck, or the outcome is
 * not delivered.
 */
package com.taobao.trip.commonbusiness.ui.ocr;

import android.Manifest;
import android.content.Context;

import com.taobao.trip.commonbusiness.ui.ocr.common.IPermissionGrantCallBack;

import mivevan.android.permission.PermissionsHelper;

import java.util.List;

public class PermissionManager {

    /**
     * Becomes true only when the permission was already held at check time. A grant through the
     * request prompt leaves it unchanged.
     */
    private boolean mHasPermissions = false;
    private Context mContext;
    private IPermissionGrantCallBack mPermissionCallBack;

    public PermissionManager(Context c) {
        this.mContext = c;
    }

    public void setPermissionGrantCallBack(IPermissionGrantCallBack callBack) {
        this.mPermissionCallBack = callBack;
    }

    public void permissionCheck() {

        if (PermissionsHelper.hasPermissions(Manifest.permission.CAMERA)) {
            mHasPermissions = true;
            permissionGrantSuccess();
        } else {
            String[] perms = {Manifest.permission.CAMERA};
            PermissionsHelper.requestPermissions(mContext,
                    "当您扫描证件时需要用到摄像头权限",
                    new PermissionsHelper.PermissionCallbacks() {
                        @Override
                        public void onPermissionsGranted(int requestCode, List<String> perms) {
                            // Null or empty permission lists trigger no callback at all.
                            if (perms != null && perms.size() > 0) {
                                permissionGrantSuccess();
                            }
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, List<String> perms) {
                            if (perms != null && perms.size() > 0) {

                                permissionGrantError(perms);
                            }
                        }
                    }, perms);
        }
    }

    public boolean ismHasPermissions() {
        return mHasPermissions;
    }

    private void permissionGrantSuccess() {
        if (mPermissionCallBack != null) {
            mPermissionCallBack.onPermissionGrantSuccess();
        }
    }

    /**
     * Adds one "照相机" per denied name containing "CAMERA", then the fixed suffix. For example,
     * ["android.permission.CAMERA"] gives "照相机权限申请失败，页面退出！". A null list yields an empty message.
     */
    private void permissionGrantError(List<String> perms) {
        mHasPermissions = false;
        String errorMsg = "";
        if (perms != null) {
            for (String permission : perms) {
                if (permission.contains("CAMERA")) {
                    errorMsg += "照相机";
                }
            }
            errorMsg += "权限申请失败，页面退出！";
        }
        if (mPermissionCallBack != null) {
            mPermissionCallBack.onPermissionGrantFailed(errorMsg);
        }
    }


}
