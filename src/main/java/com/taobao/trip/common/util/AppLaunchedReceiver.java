/*
 * Lets subclasses react to the app-launched broadcast off the main thread. The final onReceive
 * hands the work to the global executor, which calls execute only when the intent's action equals
 * ACTION_APP_LAUNCHED. The default execute does nothing.
 */
package com.taobao.trip.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import mivevan.android.executor.GlobalExecutorService;

public class AppLaunchedReceiver extends BroadcastReceiver {
    public static final String ACTION_APP_LAUNCHED = "com.taobao.trip.action.APP_LAUNCHED";

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals(ACTION_APP_LAUNCHED, intent.getAction())) {
                    execute(context, intent);
                }
            }
        });
    }

    public void execute(final Context context, final Intent intent) {

    }
}
