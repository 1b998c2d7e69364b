// Stand-in for the agoo push SDK's registration API. The push server is not rebuilt: registration
// answers with a device token made on this device, the settings are kept, and the app's message
// service (setAgooMsgReceiveService) is what TaobaoBaseIntentService-based services receive
// messages through (see TaobaoBaseIntentService).
package com.taobao.agoo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import org.android.agoo.common.CallBack;

public class TaobaoRegister {
    private static final String PREFS = "agoo_stand_in";
    private static volatile String msgReceiveService;
    private static volatile int env;
    private static volatile String configTag;
    private static volatile String alias;
    private static volatile boolean bound;

    public static void setEnv(Context context, int environment) {
        env = environment;
    }

    public static void setAgooMsgReceiveService(String serviceClassName) {
        msgReceiveService = serviceClassName;
    }

    public static String getAgooMsgReceiveService() {
        return msgReceiveService;
    }

    public static void setAccsConfigTag(Context context, String tag) {
        configTag = tag;
    }

    /** The device token is made once and kept in the app's preferences. */
    public static void register(Context context, String tag, String appKey, String appSecret, String ttid, IRegister callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("deviceToken", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("deviceToken", token).apply();
        }
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    public static void bindAgoo(Context context, String appKey, String ttid, CallBack callback) {
        bound = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void unBindAgoo(Context context, String appKey, String ttid, CallBack callback) {
        bound = false;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static boolean isBound() {
        return bound;
    }

    public static void setAlias(Context context, String newAlias, ICallback callback) {
        alias = newAlias;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void removeAlias(Context context, ICallback callback) {
        alias = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static String getAlias() {
        return alias;
    }

    /** A click report goes to the push server, which is not rebuilt; nothing to send it to. */
    public static void clickMessage(Context context, String msgId, String extData) {
    }
}
