/*
 * Callback fired each time one round of looped playback finishes.
 */
package com.taobao.trip.multimedia.fliggyplayer;

public interface IZenvelixVideoLoopCompleteListener {

    // 循环播放时一轮播放完成
    public void onLoopCompletion();

}
