/*
 * Shared helpers for moving a push message between intents: the message string travels under one
 * extra key, and the click action comes from manifest meta-data.
 */
package mivevan.android.push;

import android.content.Intent;
import android.text.TextUtils;

import mivevan.android.appcompat.utils.MetaData;

public class PushIntentUtil {
    /**
     * Cached click action; it is re-read while empty, so a missing meta-data entry is looked up
     * again on each call.
     */
    private static String ACTION = null;
    static final String PUSH_MSG_KEY = "agooMsg";

    public static void appendPushMessage(Intent intent, String msg) {
        // An empty message leaves the intent untouched, its action included.
        if (!TextUtils.isEmpty(msg)) {
            //添加message到intent
            intent.putExtra(PUSH_MSG_KEY, msg);
            intent.setAction(agooClickAction());
        }
    }

    public static String agooClickAction() {
        if (TextUtils.isEmpty(ACTION)) {
            ACTION = MetaData.getMetaData("agoo_click_action");
        }
        return ACTION;
    }

    public static String parsePushMessage(Intent intent) {
        return intent.getStringExtra(PUSH_MSG_KEY);
    }
}
