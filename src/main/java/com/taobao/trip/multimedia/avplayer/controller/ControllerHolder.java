/*
 * Groups a playback controller's views (buttons, time labels, seek bar, layouts) with the drawable
 * ids used for each button state.
 */
package com.taobao.trip.multimedia.avplayer.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

class ControllerHolder {
    ImageView playOrPauseButton;
    ImageView toggleScreenButton;
    TextView totalTimeTv;
    TextView currentTimeTv;
    View controllerLayout;
    public SeekBar seekBar;
    View parentLayout;

    int startResId;
    int pauseResId;
    int fullscreenResId;
    int unFullscreenResId;

}
