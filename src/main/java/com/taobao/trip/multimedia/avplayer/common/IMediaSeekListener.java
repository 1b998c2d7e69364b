package com.taobao.trip.multimedia.avplayer.common;

import android.media.MediaPlayer;

/**
 * Told when a seek of the player has finished.
 */
public interface IMediaSeekListener {
    void onSeekComplete(MediaPlayer mp);
}
