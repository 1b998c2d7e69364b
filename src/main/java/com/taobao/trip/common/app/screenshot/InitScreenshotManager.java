/*
 * Starts screenshot detection once the app has launched, by calling startDetect on the shared
 * ScreenshotManager.
 */
package com.taobao.trip.common.app.screenshot;

import android.content.Context;

import com.taobao.trip.common.util.AppLaunchedCallback;

/**
 * 应用截屏监控初始化
 *
 */
public class InitScreenshotManager extends AppLaunchedCallback {

    @Override
    public void execute(final Context context) {
        ScreenshotManager.getInstance().startDetect();
    }
}
