package com.taobao.trip.multimedia.fliggyplayer;

/**
 * Playback events sent by the inner player. ZenvelixVideoPlayer implements this itself, tracks each
 * event and forwards it to the caller's listener.
 */
public interface IZenvelixVideoLifecycleListener {
	// 开始播放
    public void onVideoStart();
    
    // 暂停播放
    public void onVideoPause(boolean isMediaPlayer);
    
    // 恢复播放
    public void onVideoPlay();
    
    // 跳转播放进度
    public void onVideoSeekTo(int pos);
    
    // 播放资源准备完成
    public void onVideoPrepared(Object holder);
    
    // 播放器出错 出错时提供错误代码
    public void onVideoError(Object holder, int errorCode, int extra);
    
    // 播放信息回调
    public void onVideoInfo(Object holder, int playUrlCode, int qualityCode);
    
    // 播放完成
    public void onVideoComplete();
    
    // 播放器关闭
    public void onVideoClose();
    
    // 播放器进入全屏
    public void onVideoFullScreen();
    
    // 播放器回到普通屏
    public void onVideoNormalScreen();

    // 播放进度监听 currentPosition currentAlreadyBufferPercent totalTime
    public void onVideoProgressChanged(int pCurrentPosition, int pCurrentAlreadyBufferPercent, int pTotalTime);

}
