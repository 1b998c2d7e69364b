/*
 * A launch callback. When execute runs, it registers a core event callback with the WindVane core
 * settings, and that callback's onUCCorePrepared does nothing more than call the parent method.
 */
package com.zenvelix.android.jscontext;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVCoreSettings;
import android.taobao.windvane.webview.CoreEventCallback;

import com.taobao.trip.common.util.AppLaunchedCallback;

public class TripJsInit extends AppLaunchedCallback {
    @Override
    public void execute(Context context) {
        WVCoreSettings.getInstance().setCoreEventCallback(new CoreEventCallback() {
            @Override
            public void onUCCorePrepared() {
                super.onUCCorePrepared();

            }
        });
    }
}
