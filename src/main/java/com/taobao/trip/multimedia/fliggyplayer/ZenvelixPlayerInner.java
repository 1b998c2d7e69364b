/*
 * Defines the abstract player contract that ZenvelixPlayerFactory returns, so callers can drive
 * playback, views, screen mode and listeners without knowing the subclass. Nearly every method is
 * abstract; the base keeps only two listener fields and three concrete methods. Both listener
 * setters store the listener first and then call the matching abstract hook, so a subclass can
 * read the field inside that hook. destroyMediaPlayer drops the lifecycle listener before it calls
 * destroy.
 */
package com.taobao.trip.multimedia.fliggyplayer;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.avplayer.DWInstanceType;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.common.IDWMutedChangeListener;

import java.util.HashMap;

/**
 * Common contract for the interchangeable player implementations built by ZenvelixPlayerFactory.
 */
public abstract  class ZenvelixPlayerInner {

    /**
     * Set only through setZenvelixLifecycleOutListener and cleared by destroyMediaPlayer. It is
     * protected so subclasses can report lifecycle events to it.
     */
    protected IZenvelixVideoLifecycleListener mListener ;
    /**
     * Assigned only through setZenvelixVideoLoopCompleteListener. Nothing here clears it, so it
     * survives destroyMediaPlayer.
     */
    protected IZenvelixVideoLoopCompleteListener mLoopListener;

    /**
     * Does no setup, so both listener fields start as null.
     */
    public ZenvelixPlayerInner(){
    }

    // 初始化播放器。
    public abstract void  initZenvelixVideoPlayer(ZenvelixVideoPlayer.FgyPlayerParams params);


    /**
     * 设置视频来源
     */
    public abstract void setVideoSource(String videoUrl);

    /**
     * 设置视频地址
     */
    public abstract void setVideoUrl(String videoUrl);

    /**
     * 设置videoID
     */
    public abstract void setVideoID(String videoID);
    /**
     * 设置尺寸
     */
    public abstract void setFrame(int width,int height);

    /**
     * 异步准备视频
     */
    public abstract void  asyncPrepareVideo();

    /**
     * 关闭视频
     */
    public abstract void closeVideo();


    /**
     * 播放
     */
    public abstract void playVideo();

    /**
     * 暂停
     */
    public abstract void pauseVideo();


    public abstract void start();


    public abstract void mute(boolean isMute);

    /**
     * 静音状态回调
     */

    public abstract void setIDWMutedChangeListener(IDWMutedChangeListener listener);

    /**
     *移动到指定位置播放
     */
    public abstract void seekTo(int position);


    /**
     * 设置该资源的封面
     */
    public abstract void addCoverView(View view, FrameLayout.LayoutParams lp);

    /**
     * 删除封面
     */
    public abstract void removeCoverView(View view);

    /**
     * 销毁播放器
     *
     */
    public abstract void destroy();


    /**
     * 切换全屏或小窗模式的接口
     */
    public abstract void toggleScreen();

    /**
     * 是否是全屏模式
     */
    public abstract boolean isFullScreen();

    /**
     * 是否是小窗模式，
     */
    public abstract boolean isSmallWindow();


    public abstract void hideController();


    public abstract void showController();

    /**
     * 设置控制栏监听
     */
    public abstract void setNormalControllerListenerInner(IZenvelixControllerListener listener);

    public abstract void hideCloseView();

    public abstract void showCloseView();


    /**
     * 设置图片模式时的ImageView
     */
    public abstract void setPicImageView(ImageView mPicImageView);

    public abstract void setPicModeScaleType(ImageView.ScaleType scaleType);


    public abstract void setVolume(float volume);


    /**
     * 是否显示非wifi提示
     */
    public abstract void setShowNotWifiHint(boolean showNotWifiHint);
    /**
     * 获取当前播放状态
     */
    public abstract int getVideoState();

    /**
     * 视频状态回调
     */
    public abstract void setZenvelixLifecycleListener(IZenvelixVideoLifecycleListener listener);

    /**
     * 设置外部生命周期的监听
     */
    public void setZenvelixLifecycleOutListener(IZenvelixVideoLifecycleListener listener){
        // The field is assigned before the hook runs, so the field and the subclass's own
        // registration hold the same listener.
        this.mListener = listener;
        setZenvelixLifecycleListener(listener);
    }

    public void destroyMediaPlayer(){
        // The field is cleared before destroy runs, so any code that reads mListener during
        // destroy finds null.
        mListener = null;
        destroy();
    }


    /**
     * 获取视频宽
     */
    public abstract int getVideoWidth();

    /**
     * 获取视频高
     */
    public abstract int getVideoHeight();

    /**
     * 获取当前播放 单位为 毫秒
     */
    public abstract int getCurrentPosition();


    /**
     * 获取视频总时长  单位为 毫秒
     */
    public abstract long getDuration();

    /**
     * 是否正在playing
     */
    public abstract boolean isPlaying();

    /**
     * 是否处于可播放状态。
     */
    public abstract boolean isInPlaybackState();

    /**
     * 设置toast的顶部边距
     */
    public abstract void setToastTopMargin(int h);

    /**
     * 监听回退事件
     */
    public abstract boolean onBackKeyDown(KeyEvent event);

    public abstract View getView();

    /**
     * 隐藏迷你进度条
     */
    public abstract void hideMiniProgressBar();

    /**
     * 视频屏幕模式切换
     */
    public abstract void onVideoScreenChanged(DWVideoScreenType type);

    /**
     * 添加附加的参数UT参数透传
     */
    public abstract void addUtParams(HashMap<String, String> utParams);


    /**
     * 设置播放器的实例类型
     */
    public abstract void setInstanceType(DWInstanceType dwInstanceType);

    public abstract boolean isMute();

    //设置Loop播放的监听事件。
    protected abstract void setZenvelixVideoLoopInnerListener();

    public void setZenvelixVideoLoopCompleteListener(IZenvelixVideoLoopCompleteListener listener){
        // The hook takes no argument, so an implementation has to read mLoopListener, which is why
        // the field is set first.
        this.mLoopListener = listener;
        setZenvelixVideoLoopInnerListener();
    }
}
