package com.taobao.trip.multimedia.shareplayer;

/**
 * Names follow Android MediaPlayer states; Stared means playing.
 */
public enum MediaPlayerState {
    Idle, // 播放器是初始化的，就绪的。
    End, // 播放器是空的
    Error, // 播放器处于错误状态;它还可以被重用播放视频的三种方式：
    // 1. 调用只是reset重用播放器对象。
    // 2. 调用setDataSource()将播放器回到idle 状态
    // 3. 创建一个新的MediaPlayer实例，作为上面的替代品。

    Initialized, // 播放器已经设置源数据
    Prepared, // 播放器就绪，准备好后可以播放数据。
    Preparing, // 准备源数据中。
    Stared, // 播放中。
    Paused, // 播放暂停。
    Stopped, // 播放停止。
    PlaybackCompleted; // 播放结束。
}
