/*
 * Shows an empty full-screen frame, opens this app's system details screen on API 19 and up, and
 * finishes itself 1500 ms later whether or not that screen opened.
 */
package com.taobao.trip.push;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import mivevan.android.appcompat.utils.StatusBarUtils;

public class SysNotificationSettingAgentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        setContentView(frameLayout);
        StatusBarUtils.hideStatusBar(getWindow());
        if (PushPermissionUtils.canSetNotification()) {
            PushPermissionUtils.startAppDetailPage(this);
        }
        // The Handler binds to the looper of the thread running onCreate, so finish runs on the UI
        // thread after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500L);
    }
}
