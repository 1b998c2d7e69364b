/*
 * Lets page script pick a single phone entry from the system contacts and returns its display name
 * and number as JSON. The flow matches contact selection. execute saves the callback and asks for
 * READ_CONTACTS, and the grant path launches a picker over the phone-data URI with request code
 * 11. onActivityResult hands the result to the shared executor. dealSelectPhone reads just the
 * number and name columns of the picked row, so one query suffices. The saved callback is cleared
 * in onDestroy.
 */
package mivevan.android.jsbridge.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.RunningPageStack;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.permission.PermissionsHelper;

import java.util.List;

@JsApiMetaData(method = "select_phone", securityLevel = 1)
public class SelectPhone extends JsApiPlugin {
    /**
     * Holds the caller's callback between execute and the picker result; null after onDestroy, and
     * every use checks for null.
     */
    JsCallBackContext mCallBack;

    /**
     * Always returns true; the result comes later through mCallBack. A denied permission shows
     * only a toast.
     */
    @Override
    protected boolean execute(String action, final JSONObject params, JsCallBackContext cb) {
        mCallBack = cb;
        PermissionsHelper.requestPermissions(mContext, "当前需要用到读取联系人权限",
                new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        selectPhone(params);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        UIHelper.toast(mContext,"亲~请到手机设置>应用>阿里商旅>权限>读取通讯录，设置为\"开通\"后再试试。",Toast.LENGTH_LONG);
                    }
                }, Manifest.permission.READ_CONTACTS);

        return true;
    }

    /**
     * Null args stop here without a reply. When mContext is not an Activity, the picker is started
     * from the top Activity of the running page stack.
     */
    void selectPhone(JSONObject args) {
        if (args == null) {
            return;
        }
        Activity cxt;
        if (mContext instanceof Activity) {
            cxt = (Activity) mContext;
        } else {
            cxt = RunningPageStack.getTopActivity();
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        // Request code 11 must match the check in onActivityResult.
        cxt.startActivityForResult(intent, 11);
    }

    @Override
    public void onDestroy() {
        mCallBack = null;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results for any other request code are ignored.
        if (11 != requestCode) {
            return;
        }
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                dealSelectPhone(data);
            }
        });
    }

    private void dealSelectPhone(Intent data) {
        // No Intent or URI, such as after a dismissed picker, returns without a callback.
        if (data == null || data.getData() == null) {
            return;
        }
        Cursor cursor = null;
        try {
            JSONObject userInfo = new JSONObject();
            ContentResolver reContentResolverol = mContext.getContentResolver();
            // Projection limited to the two columns read below.
            String[] contactData = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
            cursor = reContentResolverol.query(data.getData(), contactData, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // "display_name" and "data1" are the column names behind Phone.DISPLAY_NAME and
                // Phone.NUMBER. If the cursor has no row, these reads throw and the catch reports
                // error "-1".
                userInfo.put("name", cursor.getString(cursor.getColumnIndex("display_name")));
                userInfo.put("phone", cursor.getString(cursor.getColumnIndex("data1")));
            }
            // A null cursor still produces success, with an empty object "{}".
            if (mCallBack != null) {
                mCallBack.success(userInfo.toJSONString());
            }
        } catch (Exception e) {
            JsBridgeLogger.e("dealSelectPhone", e.getMessage(), e);
            if (mCallBack != null) {
                mCallBack.error("-1", e.getMessage(), true);
            }
        } finally {
            if (cursor != null) {
                // Close failures are swallowed so they cannot replace the result already sent.
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }

}
