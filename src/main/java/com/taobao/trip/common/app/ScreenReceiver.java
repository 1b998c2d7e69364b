package com.taobao.trip.common.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen on/off receiver kept by UIHelper: turning the screen off sends the app to the
 * background, as leaving it does.
 */
public class ScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only screen-off is acted on. Screen-on and a null intent do nothing here.
        if (intent != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            UIHelper.broadcastBackground();
        }
    }
}
