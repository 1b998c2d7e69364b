package com.taobao.trip.multimedia.shortvideo.videofeeds;

import android.view.View;

/**
 * biz layout manager
 */
public interface IVideoBizLayer {

    /**
     * get layout id
     */
    int getViewLayoutId();

    /**
     * bind model data
     */
    void bindData(Object data, View view);

    /**
     * is mute ?
     */
    boolean isMute();

    /**
     * notify change mute status
     */
    void notifyMuteChanged(boolean isMute, View view);

    /**
     * notify player status change
     */
    void notifyPlayStatusChanged(boolean isPlaying, View view);
}
