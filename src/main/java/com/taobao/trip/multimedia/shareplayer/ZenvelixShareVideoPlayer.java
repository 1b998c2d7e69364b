/*
 * Builds a view holding a TextureView and binds it to a MediaPlayerWrapper registered with
 * SharePlayerManger under a scene, then drives playback from page calls. playVideo chooses by the
 * wrapper's state: it does nothing while Preparing or Stopped, prepares from Idle or Error, and
 * otherwise starts and runs a 100 ms progress timer. The first SurfaceTexture is kept and handed
 * back whenever the TextureView recreates its surface, and syncPlayerState reapplies the surface,
 * mute flag and listeners. destroy lowers the scene count and releases the wrapper only when the
 * manager no longer holds one for that scene.
 */
package com.taobao.trip.multimedia.shareplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.btrip.R;

import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fliggy视频播放器
 */
public class ZenvelixShareVideoPlayer {
    /**
     * 播放View
     */
    private TextureView mTextureView;
    /**
     * Inflated layout root; cover views are added to and removed from it.
     */
    private RelativeLayout mRootView;
    /**
     * 可共享的播放器
     */
    private MediaPlayerWrapper mPlayerWrapper;

    /**
     * 保留纹理 主要用于页面生命周期切换(pause|resume)时，TextureView 销毁后纹理丢失
     */
    private SurfaceTexture mSurfaceTextureKeep = null;

    /**
     * 保留mSurfaceTextureKeep的Surface
     *
     */
    private Surface mSurfaceKeep = null;
    /**
     * 视频地址
     */
    private String mVideoUrl;
    /**
     * 是否需要立即播放视频
     * 视频prepare准备OK以后，是否立即调用[mPlayerWrapper start]
     */
    private boolean mNeedPlayVideo = false;

    /**
     * At most one timer runs; scheduleTimer cancels the previous one before creating another.
     */
    private Timer mProgressTimer;
    /**
     * 静音标志位，控制静音
     */
    private boolean mMute;

    /**
     * Timer ticks run on the timer thread and are posted here, so wrapper reads happen on the main
     * thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static final String TAG ="ZenvelixShareVideoPlayer";



    /**
     * 构造函数
     * @param context 上下文
     */
    public ZenvelixShareVideoPlayer(Context context , String scene){
        // The layout is inflated with the application context rather than the one passed in.
        init(context.getApplicationContext(), scene);
    }


    /**
     * Public, so calling it again builds a new view and wrapper and registers the scene once more,
     * raising its count.
     */
    public void init(Context context, final String scene){
        mRootView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.multimedia_share_player_layout,null,false);
        mTextureView = (TextureView)mRootView.findViewById(R.id.texture_view);


        // The scene must be set before registration, since the manager ignores wrappers with an
        // empty scene.
        mPlayerWrapper = sharePlayerCreate(scene);


        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

                // On the first texture, the texture is kept and wrapped in a Surface that is given
                // to the player.
                if(mSurfaceTextureKeep == null){
                    mSurfaceTextureKeep = surface;
                    mSurfaceKeep = new Surface(mSurfaceTextureKeep);
                    mPlayerWrapper.setSurface(mSurfaceKeep);


                }else{

                    // On later textures, the kept texture replaces the new one; a failure is
                    // logged and execution continues.
                    try{
                        mTextureView.setSurfaceTexture(mSurfaceTextureKeep);
                    }catch (Exception e){
                        // mSurfaceTextureKeep 被使用可能导致错误
                        UniApi.getLogger().e(TAG, "textureView setSurfaceTexture error");
                    }

                    //反射获取mUpdateListener 并为其赋值setOnFrameAvailableListener,防止黑屏出现
                    //此方法本质会导致内存泄漏，updateListener并不会被释放，除非setOnFrameAvailableListener(null)
                    if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
                        // Reads a field named mUpdateListener declared on the superclass of the
                        // view's runtime class; any failure, including a missing field, is caught
                        // and logged.
                        try {
                            final Field mUpdateListener = mTextureView.getClass().getSuperclass()
                                    .getDeclaredField("mUpdateListener");
                            mUpdateListener.setAccessible(true);
                            mSurfaceTextureKeep.setOnFrameAvailableListener((SurfaceTexture.OnFrameAvailableListener) mUpdateListener.get(mTextureView));
                        } catch (Throwable e) {
                            UniApi.getLogger().e(TAG, "setOnFrameAvailableListener error" + e.getMessage());
                        }
                    }
                }

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false tells TextureView not to release the texture itself, so the kept
                // texture survives view teardown and destroy frees it.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        setPlayerListener();
    }

    public View getView(){
        return mRootView;
    }


    public void setVideoUrl(String videoUrl){
        mVideoUrl = videoUrl;
    }

    /**
     * Exceptions from either call are printed and swallowed; if prepareAsync throws, the wrapper
     * stays Initialized.
     */
    private void prepareAsync(final String videoPath) {
        try {
            mPlayerWrapper.setDataSource(videoPath);
            mPlayerWrapper.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 确保播放器的SurfaceTexture和播放窗口一致。
     * 确保播放器的静音状态和监听与页面一致。
     */
    public void syncPlayerState(){
        // Takes the URL from the shared player when it has one, overwriting any value from
        // setVideoUrl(), so another page using the same scene decides what plays.
        String wrapperVideoPath = mPlayerWrapper.getVideoPath();
        if (!TextUtils.isEmpty(wrapperVideoPath)) {
            mVideoUrl = wrapperVideoPath;
        }

        // Before the first texture arrives there is no Surface, so the player's surface is left as
        // it is.
        if( mSurfaceKeep != null ){ // 为空会导致闪退
            mPlayerWrapper.setSurface(mSurfaceKeep);
        }

        mPlayerWrapper.setMuted(mMute);

        // Listeners are cleared first and then attached again, so this player's are not added on
        // top of another page's.
        mPlayerWrapper.resetListener();
        setPlayerListener();

    }

    /**
     * 静音
     * @param mute true :  静音
     */
    public void mute(boolean mute){
        // Stored so that syncPlayerState applies the same flag again on resume.
        mMute = mute;
        mPlayerWrapper.setMuted(mMute);
    }

    /**
     * 播放器开始
     */
    public void start(){
        playVideo();
    }

    public void playVideo() {
        if (TextUtils.isEmpty(mVideoUrl)) {
            UniApi.getLogger().e(TAG, "video url must not be empty");
            return;
        }

        // Stopped blocks playback here; only MediaPlayerWrapper.reset moves it back to Idle, and
        // this class never calls reset.
        if (mPlayerWrapper.getMediaPlayerState() == MediaPlayerState.Stopped) {
            UniApi.getLogger().e(TAG, "player is stopped");
            return;
        }
        // prepare 中
        if (mPlayerWrapper.getMediaPlayerState() == MediaPlayerState.Preparing) {
            // While preparing, the call returns and leaves mNeedPlayVideo as it is.
            return;
        } else if (mPlayerWrapper.getMediaPlayerState() == MediaPlayerState.Idle
                || mPlayerWrapper.getMediaPlayerState() == MediaPlayerState.Error) {
            // prepare --> play
            mNeedPlayVideo = true;
            // From Idle or Error, this records that playback is wanted and prepares using the
            // current URL.
            prepareAsync(mVideoUrl);
        } else if (mPlayerWrapper.getMediaPlayerState() != MediaPlayerState.Stared) {
            // Initialized, Prepared, Paused, PlaybackCompleted and End start directly; when
            // already Stared, nothing runs and the timer is not rescheduled.
            mPlayerWrapper.start();
            scheduleTimer();
        }
    }

    public void pauseVideo() {
        if (TextUtils.isEmpty(mVideoUrl)) {
            UniApi.getLogger().e(TAG, "video url must not be empty");
            return;
        }

        // During preparation, only the pending play request is cancelled; otherwise the player
        // pauses and the timer stops, even if it was already paused.
        if (mPlayerWrapper.getMediaPlayerState() == MediaPlayerState.Preparing) {
            mNeedPlayVideo = false;
        } else {
            mPlayerWrapper.pause();
            cancelScheduleTimer();
        }
    }

    public void resumeVideo() {
        // Resuming only resynchronises surface, mute and listeners; it does not call start.
        syncPlayerState();
    }

    public void closeVideo() {
        destroy();
    }

    /**
     * 播放器销毁
     */
    public void destroy(){
        mNeedPlayVideo = false;
        cancelScheduleTimer();
        if(mSurfaceTextureKeep != null){
            // Because onSurfaceTextureDestroyed returns false, this is where the kept texture is
            // freed.
            mSurfaceTextureKeep.release();
        }

        // Reduce runs before the check. With two players on "home", the first destroy takes the
        // count from 2 to 1 and the wrapper remains, so nothing is released; the second takes it
        // to 0 and releases this player's wrapper.
        SharePlayerManger.getInstance().sceneRecorderReduce(mPlayerWrapper);
        if(!SharePlayerManger.getInstance().checkMediaPlayerWrapperExist(mPlayerWrapper.getScene())){
            mPlayerWrapper.release();
        }
    }

    public int getVideoState() {
        return 0;
    }

    // add video-cover view, so when video play,need remove it first
    public void addCoverView(final View view, RelativeLayout.LayoutParams lp) {
        // A null lp makes the cover fill the root view.
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        mRootView.addView(view, lp);
    }

    public void removeCoverView(final View view) {
        mRootView.removeView(view);
    }

    public int getCurrentPosition(){
        // The long position is cast to int, so values beyond the int range wrap.
        return (int)mPlayerWrapper.getCurrentPosition();
    }

    /**
     * Ticks start immediately and repeat every 100 ms; each tick reads position and duration only
     * while the state is Stared.
     */
    private void scheduleTimer() {
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
        }
        mProgressTimer = new Timer();
        TimerTask progressTimerTask = new TimerTask() {
            @Override
            public void run() {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerWrapper.getMediaPlayerState() == MediaPlayerState.Stared){
                            long now =  mPlayerWrapper.getCurrentPosition();

                            // get video length
                            long videolen =  mPlayerWrapper.getDuration();

                        }
                    }
                });
            }
        };

        mProgressTimer.schedule(progressTimerTask, 0, 100);
    }

    /**
     * Can be called when no timer is running; the field is nulled so a later schedule starts
     * fresh.
     */
    private void cancelScheduleTimer() {
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
        }
        mProgressTimer = null;
    }

    public void cleanAllListener(){

    }

    /**
     * Each player creates its own wrapper; the manager's set keeps only the first wrapper for a
     * scene, though every call raises the count.
     */
    private MediaPlayerWrapper sharePlayerCreate(String scene){
        MediaPlayerWrapper mediaPlayerWrapper = new MediaPlayerWrapper();
        mediaPlayerWrapper.setScene(scene);
        SharePlayerManger.getInstance().sceneRecorderAdd(mediaPlayerWrapper);
        return mediaPlayerWrapper;
    }

    private void setPlayerListener(){

    }


}
