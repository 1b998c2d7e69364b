// Stand-in for the agoo push SDK's message service base. The push channel is not rebuilt: an
// intent started on the app's subclass carries the event in its "command" extra ("message",
// "error", "registration", "unregistered") and is dispatched to the matching callback on the
// service's worker thread; the message itself stays in the intent's extras ("body", "id", "task_id", "message_source").
package com.taobao.agoo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class TaobaoBaseIntentService extends IntentService {
    public static final String COMMAND = "command";

    public TaobaoBaseIntentService() {
        super("TaobaoBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String command = intent.getStringExtra(COMMAND);
        if ("error".equals(command)) {
            onError(this, intent.getStringExtra("error"));
        } else if ("registration".equals(command)) {
            onRegistered(this, intent.getStringExtra("deviceId"));
        } else if ("unregistered".equals(command)) {
            onUnregistered(this, intent.getStringExtra("deviceId"));
        } else {
            onMessage(this, intent);
        }
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String deviceId);

    protected abstract void onUnregistered(Context context, String deviceId);
}
