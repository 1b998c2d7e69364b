/*
 * Points the given ViewStub at the light inner notification layout; the no-argument constructor
 * sets no layout.
 */
package com.taobao.trip.share.ui.shareclipboard.theme;

import android.view.ViewStub;

import com.taobao.btrip.R;

public class HoloLight extends ThemeClass {

    public HoloLight(ViewStub stub) {
        super();
        stub.setLayoutResource(R.layout.notification_inner_holo_light);
    }

    public HoloLight() {
    }

}
