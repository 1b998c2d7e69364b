/*
 * Has no fields, so the event's type is its only content.
 */
package com.taobao.trip.multimedia.shortvideo.page.event;

//视频暂停事件
public class VideoPauseEvent {

    public VideoPauseEvent() {

    }
}
