/*
 * Lets page script pick one contact from the system contacts list and returns the contact's
 * display name and phone numbers as JSON. execute stores the callback and asks for READ_CONTACTS.
 * On grant, selectContacts launches the system picker with request code 10. The picked URI comes
 * back through onActivityResult, which hands it to the shared background executor.
 * dealSelectContacts then reads the contact row for its id and phone flag and runs a second query
 * over phone rows for that id. The stored callback is shared across these steps and cleared in
 * onDestroy, after which results are not delivered.
 */
package mivevan.android.jsbridge.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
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

/**
 * Exposed to the bridge as select_contacts with security level 1; one instance carries the
 * callback from the permission request to the picker result.
 */
@JsApiMetaData(method = "select_contacts", securityLevel = 1)
public class SelectContacts extends JsApiPlugin {
    /**
     * Saved in execute so the asynchronous picker result can be reported later; set to null in
     * onDestroy, and each use checks for null.
     */
    JsCallBackContext h5ContainerCallBackContext;

    /**
     * Returns true at once; the answer arrives later through the saved callback. On denial only a
     * long toast pointing to the app's permission settings is shown.
     */
    @Override
    public boolean execute(String action, final JSONObject params, JsCallBackContext callbackContext) {
        h5ContainerCallBackContext = callbackContext;

        PermissionsHelper.requestPermissions(mContext, "当前需要用到读取联系人权限",
                new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        selectContacts(params);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        UIHelper.toast(mContext,"亲~请到手机设置>应用>阿里商旅>权限>读取通讯录，设置为\"开通\"后再试试。",Toast.LENGTH_LONG);
                    }
                }, Manifest.permission.READ_CONTACTS);

        return true;
    }

    /**
     * Null params end the call here with nothing sent back. startActivityForResult needs an
     * Activity, so the top Activity of the running page stack is used when mContext is not one.
     */
    private void selectContacts(JSONObject params) {
        if (params == null) {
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
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        // Request code 10 is the value onActivityResult filters on; the two must change together.
        cxt.startActivityForResult(intent, 10);
    }

    @Override
    public void onDestroy() {
        h5ContainerCallBackContext = null;
    }

    /**
     * Returns early for any request code other than 10, then moves the content queries off the
     * calling thread onto the shared executor.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (10 != requestCode) {
            return;
        }
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                dealSelectContacts(data);
            }
        });
    }

    /**
     * Example: a picked contact named Ann with one number stored as "555 0100" yields
     * {"name":"Ann","phone":["5550100"]}. The name is added only when the contact has a phone
     * number and the name is non-empty.
     */
    private void dealSelectContacts(Intent data) {
        // A missing Intent or URI, as when the picker is dismissed, returns without any callback.
        if (data == null || data.getData() == null) {
            return;
        }
        Cursor mCursor = null;
        try {
            JSONObject userInfo = new JSONObject();
            String hasPhoneNumber = "";
            String contactId = "";
            try {
                mCursor = mContext.getContentResolver().query(data.getData(), null, null, null, null);
                if (mCursor != null && !mCursor.isClosed()) {
                    if (mCursor.moveToFirst()) {
                        hasPhoneNumber = mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        contactId = mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts._ID));
                        // HAS_PHONE_NUMBER is read as a string. "1" becomes "true" and anything
                        // else becomes "false", so Boolean.parseBoolean below can gate the phone
                        // query.
                        if ("1".equalsIgnoreCase(hasPhoneNumber)) {
                            hasPhoneNumber = "true";
                            String name = mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            if (!TextUtils.isEmpty(name)) {
                                userInfo.put("name", name);
                            }
                        } else {
                            hasPhoneNumber = "false";
                        }
                    }
                }
            } finally {
                // The first cursor is closed before mCursor is reused for the phone query.
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            // The contact id from the first query goes straight into the selection, and this query
            // uses the top Activity's resolver.
            mCursor = RunningPageStack.getTopActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
            try {
                // Success is sent only inside this branch, that is, when the picked contact has a
                // phone number.
                if (Boolean.parseBoolean(hasPhoneNumber)) {
                    JSONArray phoneArray = new JSONArray();
                    while (mCursor != null && mCursor.moveToNext()) {
                        String number = mCursor.getString(mCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Removes every space, not only the ends; for example "138 0000 0000"
                        // becomes "13800000000".
                        number = number.replace(" ", "").trim();
                        phoneArray.add(number);
                    }
                    userInfo.put("phone", phoneArray);

                    if (h5ContainerCallBackContext != null) {
                        h5ContainerCallBackContext.success(userInfo.toJSONString());
                    }
                }
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
        } catch (Exception e) {
            JsBridgeLogger.e("dealSelectContacts", e.getMessage(), e);
            if (h5ContainerCallBackContext != null) {
                h5ContainerCallBackContext.error("-1", e.getMessage(), true);
            }
        }
    }
}
