/*
 * Handles the "contacts" call. It asks for the READ_CONTACTS permission through PermissionsHelper,
 * then reads every contact with all of its phone numbers from the system contacts provider. The
 * page gets them as a JSON string under the key "books". If the permission is denied, the user
 * sees a toast.
 */
package mivevan.android.jsbridge.plugin;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.permission.PermissionsHelper;

import java.util.ArrayList;
import java.util.List;

@JsApiMetaData(method = "contacts", securityLevel = 2)
public class ContactsPlugin extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject params, final JsCallBackContext callBackContext) {

        // Both the request and the denial message refer to this single permission.
        String[] perms = {"android.permission.READ_CONTACTS"};
        PermissionsHelper.requestPermissions(mContext,
                "当前需要用到读取联系人权限",
                new PermissionsHelper.PermissionCallbacks() {

                    // Reading happens only after the permission is granted. Any exception, such as
                    // a provider or cursor failure, is reported to the page as error "-1".
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        try {
                            ArrayList<MyContacts> contactsList = getAllContacts(mContext);
                            JSONObject ret = new JSONObject();
                            // Each MyContacts becomes an entry of the "books" array, built from
                            // its public fields name and numbers.
                            ret.put("books", contactsList);
                            callBackContext.success(ret.toJSONString());
                        } catch (Exception e) {
                            callBackContext.error("-1", e.getMessage(), true);
                        }
                    }

                    // A denial shows a long toast asking the user to enable contacts permission in
                    // the system settings.
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        UIHelper.toast(mContext, "亲~请到手机设置>应用>阿里商旅>权限>读取通讯录，设置为\"开通\"后再试试。", 1);
                    }
                }, perms
        );

        return true;
    }

    /**
     * For each contact row, this runs a second query on the phone table filtered by that contact's
     * id, so it makes one extra query per contact.
     */
    public static ArrayList<MyContacts> getAllContacts(Context context) {
        ArrayList<MyContacts> list = new ArrayList<>();
        // 得到ContentResolver对象
        ContentResolver cr = context.getContentResolver();
        // 取得电话本中开始一项的光标
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

        while (cursor.moveToNext()) {
            MyContacts myContacts = new MyContacts();
            // The contact's "_id" links it to its rows in the phone table through "contact_id".
            String contactId = cursor.getString(cursor.getColumnIndex("_id"));
            // 取得联系人姓名
            myContacts.name = cursor.getString(cursor.getColumnIndex("display_name"));
            // 取得电话号码(可能存在多个号码)
            Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    "contact_id" + "=" + contactId, null, null);
            // A contact can have several numbers, and every one is kept in query order.
            while (phones.moveToNext()) {
                String strPhoneNumber = phones.getString(phones.getColumnIndex("data1"));
                // Dashes and spaces are removed, so "138-0000 1111" becomes "13800001111".
                strPhoneNumber = strPhoneNumber.replace("-", "");
                strPhoneNumber = strPhoneNumber.replace(" ", "");
                // The list is created on the first number, so a contact with no phone numbers
                // keeps numbers as null.
                if(myContacts.numbers == null){
                    myContacts.numbers = new ArrayList<>();
                }
                myContacts.numbers.add(strPhoneNumber);
            }
            list.add(myContacts);
            // Each phone cursor is closed after its contact is added, and the outer cursor is
            // closed after the loop.
            phones.close();
        }
        cursor.close();

        return list;
    }

    /**
     * Holds one contact's display name and its cleaned phone numbers. It is serialized into the
     * result through its public fields.
     */
    static class MyContacts {
        public String name;
        public List<String> numbers;
    }
}
