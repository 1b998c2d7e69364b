/*
 * Configures the window for a fullscreen panorama video screen. It keeps the screen on, hides the
 * status and navigation bars, and turns on hardware acceleration when a stored preference is set.
 */
package com.taobao.trip.multimedia.pano.video;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.util.Preferences;

import mivevan.android.uniapi.UniApi;

public class MultimediaPanoNewVideoActivity extends TripBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Reading the preference may throw. Any Throwable is logged as a warning and the activity
        // carries on without the hardware acceleration flag.
        try{
            if(Preferences.getPreferences(MultimediaPanoNewVideoActivity.this).getHomeGPUSwitcher()) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }catch (Throwable t){
            UniApi.getLogger().w("MultimediaPanoVideoActivity",t);
        }
    }
}
