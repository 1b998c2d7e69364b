/*
 * Event payload holding one public mute flag, set at construction.
 */
package com.taobao.trip.multimedia.shortvideo.page.event;

//全局静音设置
public class VideoMuteEvent {

    public boolean mute;

    public VideoMuteEvent(boolean mute) {
        this.mute = mute;
    }
}
