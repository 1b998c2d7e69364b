/*
 * Points the given ViewStub at the grey inner notification layout; the no-argument constructor
 * sets no layout.
 */
package com.taobao.trip.share.ui.shareclipboard.theme;

import android.view.ViewStub;

import com.taobao.btrip.R;

public class HoloGrey extends ThemeClass {

    public HoloGrey(ViewStub stub) {
        super();
        stub.setLayoutResource(R.layout.notification_inner_holo_grey);
    }

    public HoloGrey() {
    }

}
