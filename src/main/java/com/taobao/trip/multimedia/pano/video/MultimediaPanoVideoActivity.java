/*
 * Hosts the panorama video page full screen. It keeps the screen on, hides the status and
 * navigation bars, and requests hardware acceleration when a stored preference enables it.
 */
package com.taobao.trip.multimedia.pano.video;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.util.Preferences;

import mivevan.android.uniapi.UniApi;

public class MultimediaPanoVideoActivity extends TripBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        w.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hides the navigation bar through the decor view's system UI flags.
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        try {
            if (Preferences.getPreferences(this).getHomeGPUSwitcher()) {
                w.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Throwable t) {
            UniApi.getLogger().w("MultimediaPanoVideoActivity", t);
        }
    }
}
