/*
 * Receives callbacks from the agoo SDK base service. Each incoming message goes to a new
 * AgooPushChannel, and errors are logged with a readable reason for known error ids. Registration
 * stores the device id in Preferences and broadcasts it inside the app, and unregistration is only
 * logged.
 */
package mivevan.android.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.agoo.TaobaoBaseIntentService;

import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.uniapi.UniApi;

public class TaobaoIntentService extends TaobaoBaseIntentService {

    private static final String TAG = "agoo";

    @Override
    protected void onMessage(Context context, Intent intent) {
        // The service keeps no channel instance; a new AgooPushChannel is built for every message.
        new AgooPushChannel().onMessage(context, intent);
    }

    @Override
    protected void onError(Context context, String s) {
        UniApi.getLogger().d(TAG, " agoo onError ,agoo errorId : " + s);
        // Error ids not matched below get only the generic line above.
        if (TextUtils.equals(s, "504.3")) {
            UniApi.getLogger().d(TAG, " agoo onError : appkey or ttid error");
        } else if (TextUtils.equals(s, "504.4")) {
            UniApi.getLogger().d(TAG, " agoo onError : app secret error");
        } else if (TextUtils.equals(s, "504")) {
            UniApi.getLogger().d(TAG, " agoo onError : device token error");
        } else if (TextUtils.equals(s, "504.5")) {
            UniApi.getLogger().d(TAG, " agoo onError : message content error");
        } else if (TextUtils.equals(s, "504.6")) {
            UniApi.getLogger().d(TAG, " agoo onError : message ids error");
        }
    }

    @Override
    protected void onRegistered(Context context, String s) {
        UniApi.getLogger().d(TAG, " agoo onRegistered() ,agoo deviceId : " + s);
        Preferences.getPreferences(context).setAgooDeviceId(s);

        Intent intent = new Intent("com.ali.trip.pushMessage");
        intent.putExtra("agooDeviceId", s);
        // setPackage keeps the broadcast inside this app; receivers of "com.ali.trip.pushMessage"
        // get the id in the "agooDeviceId" extra.
        intent.setPackage(context.getPackageName());
        sendBroadcast(intent);
    }

    @Override
    protected void onUnregistered(Context context, String s) {
        UniApi.getLogger().d(TAG, "onUnregistered()[current-thread-name:" + Thread.currentThread().getName() + "][" + s + "]");
    }
}
