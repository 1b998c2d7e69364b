/*
 * Single callback the video feed uses to request more items before it reaches its end.
 */
package com.taobao.trip.multimedia.shortvideo.videofeeds;

public interface IVideoDataPreload {

    void preloadData();
}
