package com.zenvelix.xpush.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zenvelix.xpush.message.PushMessage;

/**
 * Which vendor push service this device has (by its maker), and reading a Xiaomi push message
 * from the intent that opens the app.
 */
public class PushUtils {
    private static boolean isMaker(String... names) {
        for (String name : names) {
            // Checks maker and brand, ignoring case, so a device sold under a sub-brand matches
            // either way.
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    public static boolean supportXiaomiPush(Context context) {
        return isMaker("xiaomi", "redmi");
    }

    public static boolean supportHuaweiPush() {
        return isMaker("huawei");
    }

    public static boolean supportHonorPush() {
        return isMaker("honor");
    }

    public static boolean supportOppoPush(Context context) {
        return isMaker("oppo", "realme", "oneplus");
    }

    /** The message a Xiaomi notification click hands over in the "key_message" extra, or null. */
    public static PushMessage getXiaoMiPushMessage(Intent intent) {
        if (intent == null) {
            return null;
        }
        // A PushMessage in "key_message" takes precedence; otherwise one is built from the plain
        // "content" and "msgid" extras.
        Object extra = intent.getSerializableExtra("key_message");
        if (extra instanceof PushMessage) {
            return (PushMessage) extra;
        }
        String content = intent.getStringExtra("content");
        // No content means no message; a missing msgid alone just leaves messageId null.
        if (content == null) {
            return null;
        }
        PushMessage message = new PushMessage();
        message.messageId = intent.getStringExtra("msgid");
        message.content = content;
        return message;
    }
}
