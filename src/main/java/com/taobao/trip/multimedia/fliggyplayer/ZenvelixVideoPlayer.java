/*
 * Wraps an inner player from ZenvelixPlayerFactory and adds usage tracking around it. A caller
 * fills FgyPlayerParams through Builder and calls create(). The constructor then picks the inner
 * player by type, initialises it, registers this object as its lifecycle listener and builds a
 * ZenvelixMediaTrack. Control calls go straight to mPlayerInner, and its events return through the
 * callbacks here. Each callback forwards to the caller's listener when one is set, then updates
 * duration tracking and sends named events. hasInit turns true on the first start or prepared
 * event.
 */
package com.taobao.trip.multimedia.fliggyplayer;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.avplayer.DWAspectRatio;
import com.taobao.avplayer.DWInstanceType;
import com.taobao.avplayer.DWLifecycleType;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.IDWConfigAdapter;
import com.taobao.avplayer.IDWNetworkFlowAdapter;
import com.taobao.avplayer.IDWUserTrackAdapter;
import com.taobao.avplayer.IctTmpCallback;
import com.taobao.avplayer.common.IDWABTestAdapter;
import com.taobao.avplayer.common.IDWConfigParamsAdapter;
import com.taobao.avplayer.common.IDWDanmaEditAdapter;
import com.taobao.avplayer.common.IDWFileUploadAdapter;
import com.taobao.avplayer.common.IDWFollowAdapter;
import com.taobao.avplayer.common.IDWMutedChangeListener;
import com.taobao.avplayer.common.IDWShareAdapter;
import com.taobao.avplayer.common.IDWStabilityAdapter;
import com.taobao.avplayer.interactivelifecycle.backcover.model.DWBackCover;
import com.taobao.avplayer.interactivelifecycle.frontcover.model.DWFrontCover;
import com.taobao.trip.multimedia.utils.DWViewUtil;
import com.taobao.btrip.R;
import com.taobao.mediaplay.MediaType;
import com.taobao.phenix.intf.Phenix;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 视频播放器对外类: 针对开发者而言的类，主要负责参数统计，以及不同播放器的切换
 *
 */
public class ZenvelixVideoPlayer implements IZenvelixVideoLifecycleListener,IZenvelixVideoLoopCompleteListener {

    /**
     * The caller's lifecycle listener. It is null until setFiggyVideoLifecycleListner runs and
     * null again after destroy(), so every callback below checks it before forwarding.
     */
    private IZenvelixVideoLifecycleListener mLifeListener;
    
    /**
     * Set only by setZenvelixVideoLoopCompleteListener; onLoopCompletion forwards to it when it is
     * non-null.
     */
    private IZenvelixVideoLoopCompleteListener mLoopListener;
    
    /**
     * The wrapper built in setNormalControllerListener reads this on every show or hide, so it
     * calls whatever listener is stored at that moment.
     */
    private IZenvelixControllerListener mControlListener;
    /**
     * Becomes true on the first onVideoStart or onVideoPrepared. No code here sets it back to
     * false, not even destroy(). Volatile, so a write from a callback is visible to readers on any
     * thread.
     */
    private volatile boolean hasInit = false;

    /**
     * Only stored and returned here; this class never acts on it.
     */
    private volatile boolean needPlay = false;
    public boolean isHasInit() {
		return hasInit;
	}
	// 内部播放器实现
    private ZenvelixPlayerInner mPlayerInner;
    
    /**
     * The same object the Builder filled, assigned at the end of the constructor; getPlayUrl still
     * null-checks it.
     */
    private FgyPlayerParams mParams;
    
    /**
     * 是FliggyVideoPlayer的占用标志，为true时播放器正被使用
     */
    private volatile boolean isInUse;
    
    /**
     * Picks the inner player by mZenvelixPlayerType. A null or any other type falls through to the
     * default "dwinstance_type" player.
     */
    ZenvelixVideoPlayer(FgyPlayerParams params){
    	// params must be non-null because its fields are read right away. The enum is compared by
    	// reference, so a null type fails both checks and lands on the default branch.
    	if(params.mZenvelixPlayerType==ZenvelixPlayerType.ZENVELIX_SIMPLE){
    		mPlayerInner = ZenvelixPlayerFactory.getZenvelixPlayerInstance("heigh_dwInstance_player");
        }else if (params.mZenvelixPlayerType==ZenvelixPlayerType.ZENVELIX_CENTER){
        	mPlayerInner = ZenvelixPlayerFactory.getZenvelixPlayerInstance("center_type");
        }else{
        	mPlayerInner = ZenvelixPlayerFactory.getZenvelixPlayerInstance("dwinstance_type");
        }
    	// 用参数初始化内部播放器
    	mPlayerInner.initZenvelixVideoPlayer(params);
    	// Registering this object routes the inner player's events through the tracking callbacks
    	// below instead of straight to the caller.
    	mPlayerInner.setZenvelixLifecycleOutListener(this);
    	// 初始化统计相关的对象
    	initMediaTrack(params);
    	mParams=params;
    }
    public boolean isNeedPlay() {
		return needPlay;
	}
	public void setNeedPlay(boolean needPlay) {
		this.needPlay = needPlay;
	}
	public boolean isInUse() {
		return isInUse;
	}
	/**
	 * Only stored and returned here; this class itself never reads the flag.
	 */
	public void setInUse(boolean inUse) {
		this.isInUse = inUse;
	}
	/**
	 * Copies the id, URL, biz code (mFrom, set by setBizCode), UT params and page context from the
	 * build-time params. Later setVideoUrl or setVideoID calls do not reach mediaTrack.
	 */
	private void initMediaTrack(FgyPlayerParams params){
    	ZenvelixMediaTrack.VideoParams tParams= new ZenvelixMediaTrack.VideoParams();
    	tParams.setVideoId(params.mVideoId);
    	tParams.setUrl(params.mVideoUrl);
    	tParams.setBzyCode(params.mFrom);
    	tParams.setUtParams(params.mUtParams);
    	tParams.setPageContext(params.mContext);
    	mediaTrack = new ZenvelixMediaTrack(tParams);
    }
    
    /**
     * Each setter writes one field of a single FgyPlayerParams and returns this for chaining.
     * Fields without a setter keep the initial values declared in FgyPlayerParams.
     */
    public static class Builder{
        protected FgyPlayerParams mParams;
        /**
         * The Activity is stored in the params; setFrontCoverUrl needs it non-null to build its
         * view.
         */
        public Builder(Activity context){
            mParams = new FgyPlayerParams();
            mParams.mContext = context;
        }
        /**
         * This URL is also copied into mediaTrack at construction and is what getPlayUrl returns.
         */
        public Builder setVideoUrl(String url){
            mParams.mVideoUrl = url;
            return this;
        }
        public Builder setVideoId(String videoId){
            mParams.mVideoId = videoId;
            return this;
        }
        public Builder setVideoLoop(boolean isLoop){
            mParams.mLoop = isLoop;
            return this;
        }
        public Builder setVideoSource(String source){
            mParams.mVideoSource = source;
            return this;
        }
        public Builder setWidth(int width){
            // A zero or negative width falls back to the full screen width. For example,
            // setWidth(0) on a 1080 px wide screen stores 1080.
            if(width<=0) {
                width = DWViewUtil.getScreenWidth();
            }
            mParams.mWidth = width;
            return this;
        }
        public Builder setHeight(int height){
            // A zero or negative height falls back to DWViewUtil.getRealPxByWidth(600); a positive
            // value is stored as given.
            if(height<=0) {
                height = DWViewUtil.getRealPxByWidth(600);
            }
            mParams.mHeight = height;
            return this;
        }
        public Builder setUTParams(HashMap<String,String> params){
            mParams.mUtParams = params;
            return this;
        }
        public Builder setMute(boolean isMute){
            mParams.mMute = isMute;
            return this;
        }
        public Builder setAudioDisable(boolean isDisable){
            mParams.mDisableAudioForever = isDisable;
            return this;
        }
        public Builder setFrontCoverData(DWFrontCover frontCover){
            // Also turns on mNeedFrontCover, so one call both marks the cover as wanted and
            // supplies it.
            mParams.mNeedFrontCover = true;
            mParams.mFrontCover = frontCover;
            return this;
        }
        public Builder setFrontCoverUrl(String frontCoverUrl){
            // A null or empty URL, or a builder made with a null Activity, leaves the params
            // unchanged.
            if(TextUtils.isEmpty(frontCoverUrl)||mParams.mContext==null)
                return this;
            DWFrontCover cover = new DWFrontCover();
            // Builds the cover view here: an opaque white background, a centre-cropped image, and
            // the default drawable if the Phenix load fails.
            ImageView imgView = new ImageView(mParams.mContext);
            imgView.setBackgroundColor(0xFFFFFFFF);
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Phenix.instance().load(frontCoverUrl).error(R.drawable.ic_alitrip_default_240_240).into(imgView);
            cover.setFrontCoverView(imgView);
            // Unlike setFrontCoverData, this leaves mNeedFrontCover as it was.
            mParams.mFrontCover = cover;
            return this;
        }
        public Builder setNeedScreenButton(boolean isNeed){
            mParams.mNeedScreenButton = isNeed;
            return this;
        }
        public Builder hiddenMiniProgressBar(boolean hidden){
            mParams.mHiddenMiniProgressBar = hidden;
            return this;
        }
        public Builder hiddenGestureView(boolean hidden){
            mParams.mHiddenGestureView = hidden;
            return this;
        }
        public Builder hiddenNetworkErrorView(boolean hidden){
            mParams.mHiddenNetworkErrorView = hidden;
            return this;
        }
        public Builder hiddenPlayErrorView(boolean hidden){
            mParams.mHiddenPlayErrorView = hidden;
            return this;
        }
        public Builder hiddenLoading(boolean hidden){
            mParams.mHiddenLoading = hidden;
            return this;
        }
        public Builder setMuteIconDisplay(boolean shown){
            mParams.mMuteIconDisplay = shown;
            return this;
        }
        public Builder setVideoToken(String videoToken){
            mParams.mVideoToken = videoToken;
            return this;
        }
        public Builder setBizCode(String from){
            mParams.mFrom = from;
            return this;
        }
        public Builder setScene(String scene){
            mParams.mScene = scene;
            return this;
        }
        public Builder setContentId(String contentId){
            mParams.mContentId = contentId;
            return this;
        }
        public Builder setUserId(long userId){
            mParams.mUserId = userId;
            return this;
        }
        public Builder setVideoAspectRatio(DWAspectRatio ratio){
            mParams.mVideoAspectRatio = ratio;
            return this;
        }
        public Builder setInitVideoScreenType(DWVideoScreenType type){
            mParams.mInitVideoScreenType = type;
            return this;
        }
        
        /**
         * 设置当前是哪种内核 默认值是DWInstanceType.VIDEO
         */
        public Builder setDWInstanceType(DWInstanceType type){
            mParams.mDWInstanceType = type;
            return this;
        }
        
        /**
         * 设置媒体类型
         */
        public Builder setMediaType(MediaType type){
            mParams.mMediaType = type;
            return this;
        }
        
        /**
         * 针对播放器的UI，设置播放器类型
         * ZENVELIX_SIMPLE 视频简约样式
         * ZENVELIX_CENTER 居中样式
         * 其他类型使用默认的DW播放器
         */
        public Builder setZenvelixPlayerType(ZenvelixPlayerType type){
        	mParams.mZenvelixPlayerType = type;
        	return this;
        }
        /**
         * 设置初始的音量参数
         */
        public Builder setVolume(float volume){
            mParams.mVolume = volume;
            return this;
        }
       
        /**
         * Passes the builder's own params object. Setters called on this builder afterwards change
         * the params the new player keeps in mParams, and a second create() shares the same
         * object.
         */
        public ZenvelixVideoPlayer create(){
            return new ZenvelixVideoPlayer(mParams);
        }
    }
    /**
     * Package-private holder for every option handed to the inner player. Field initialisers are
     * the values used when no Builder setter touches a field; for example, mDWInstanceType starts
     * as VIDEO and mInitVideoScreenType as NORMAL.
     */
    static class FgyPlayerParams {
        String mVideoUrl;
        float mVolume;
        boolean mLocalVideo;
        boolean mDanmaOpened = false;
        /**
         * Defaults to -1. Of this pair, only mUserId has a Builder setter (setUserId) that
         * replaces the default.
         */
        long mInteractiveId = -1;
        long mUserId = -1;
        boolean mMute;
        boolean mDisableAudioForever = false;
        boolean mNeedMSG = false;
        boolean mNeedAD = false;
        boolean mNeedAfterAD = false;
        Activity mContext;
        int mWidth;
        int mHeight;
        boolean mNeedGesture = false;
        boolean mNeedCloseUT = true;
        boolean mNeedFirstPlayUT = true;
        boolean mNeedSmallWindow;
        String mVideoId;
        String mVideoSource;
        boolean mActivityToggleForLandscape;
        boolean mInVideoDetail;
        boolean mFullScreenMode;
        boolean mHookKeyBackToggleEvent = false;
        boolean mReportShown = false;
        boolean mReportFullScreenShown = true;
        boolean mDanmaFullScreenOpened = false;
        boolean mLikeBtnFullScreenShown = true;
        boolean mGoodsListFullScreenShown = true;
        boolean mLikeBtnShown = false;

        String mCid;
        String mSourcePageName;
        boolean mHiddenToastView = true;
        boolean mNeedBackCover;
        boolean mHiddenPlayingIcon = true;
        DWBackCover mBackCover;
        DWFrontCover mFrontCover;
        DWLifecycleType mDWLifecycleType;
        boolean mNeedScreenButton = true;
        int mScenarioType;
        boolean mInstantSeekingEnable;
        boolean mMiniProgressAnchorShown;
        ArrayList<Boolean> mShowCustomIconOrNotList;
        boolean mShowGoodsList = false;
        boolean mNeedFrontCover;
        View rightUpIcon;
        View rightBottomIcon;
        boolean predisplayInteractiveRightBar;
        LinearLayout.LayoutParams rightUpLp;
        LinearLayout.LayoutParams rightBottomLp;
        boolean mHidePortraitGoodsView;
        boolean mNeedVideoCache = true;
        int mPlayerType = 3;
        public DWVideoScreenType mInitVideoScreenType = DWVideoScreenType.NORMAL;
        /**
         * setUTParams stores the caller's map reference here, and initMediaTrack passes that same
         * reference to the tracking params.
         */
        Map<String, String> mUtParams;
        boolean mShowInteractive;
        boolean mHiddenMiniProgressBar;
        boolean mHiddenGestureView;
        boolean mHiddenNetworkErrorView;
        boolean mHiddenPlayErrorView;
        boolean mHiddenLoading;
        boolean mMuteIconDisplay;
        String mVideoToken;
        String mFrom;
        String mScene;
        boolean mHiddenThumbnailPlayBtn;
        boolean mLoop;
        String mContentId;
        boolean mRecommendVideoOnlyShowFullscreen;
        DWAspectRatio mVideoAspectRatio;
        public IDWABTestAdapter mDWABTestAdapter;
        public IDWFileUploadAdapter mFileUploadAdapter;
        public IDWUserTrackAdapter mUTAdapter;
        public IctTmpCallback mIctTmpCallback;
        public IDWConfigAdapter mConfigAdapter;
        public IDWConfigParamsAdapter mConfigParamsAdapter;
        public IDWStabilityAdapter mDWAlarmAdapter;
        public IDWShareAdapter mDWShareAdapter;
        public IDWDanmaEditAdapter mDanmaEditAdapter;
        public IDWFollowAdapter mFollowAdapter;
        /**
         * setDWInstanceType replaces this at build time; setInstanceType, called later, goes only
         * to the inner player and leaves this field unchanged.
         */
        public DWInstanceType mDWInstanceType=DWInstanceType.VIDEO;
        MediaType mMediaType;
        /**
         * Left null unless setZenvelixPlayerType is called, which selects the default player.
         */
        ZenvelixPlayerType mZenvelixPlayerType;
        public IDWNetworkFlowAdapter mNetworkFlowAdapter;
    }
    /**
     * Returns the build-time URL from mParams. A later setVideoUrl goes only to the inner player
     * and does not show up here.
     */
    public String getPlayUrl(){
    	return mParams!=null?mParams.mVideoUrl:null;
    }
    @Override
    public void onVideoStart() {
    	// Set before forwarding, so the caller's listener already sees isHasInit() as true inside
    	// onVideoStart.
    	hasInit = true;
        if (mLifeListener != null) {
            mLifeListener.onVideoStart();
        }
        //开始统计视频一次性播放的时长
        mediaTrack.startDurationTrack();
        //事件
        mediaTrack.trackEvent("start", null);
    }

    @Override
    public void onVideoPause(boolean isPlaying) {
        if (mLifeListener != null) {
            mLifeListener.onVideoPause(isPlaying);
        }
        mediaTrack.pauseDurationTrack();
        mediaTrack.trackEvent("pause", null);
    }

    @Override
    public void onVideoPlay() {
        // Restarts the duration track that onVideoPause paused, then sends a play event after the
        // caller has been notified.
        if (mLifeListener != null) {
            mLifeListener.onVideoPlay();
        }
        //重新开始统计视频一次性播放的时长
        mediaTrack.startDurationTrack();
        mediaTrack.trackEvent("play", null);
    }

    @Override
    public void onVideoSeekTo(int seekToMs) {
        if (mLifeListener != null) {
            mLifeListener.onVideoSeekTo(seekToMs);
        }
        // Sends the target position in milliseconds as a decimal string; for example, a seek to
        // 15000 ms gives the value "15000". The seek is also logged at info level.
        HashMap<String, String> values  = new HashMap<String, String>();
        values.put("postion", String.valueOf(seekToMs));
        mediaTrack.trackEvent("seek", values);
        UniApi.getLogger().i("fliggyplayer", "onVideoSeekTo: "+seekToMs);
    }

    @Override
    public void onVideoPrepared(Object extra) {
    	// A prepared event only marks the player as initialised and forwards it. It sends no
    	// tracking event and does not start the duration track.
    	hasInit=true;
        if (mLifeListener != null) {
            mLifeListener.onVideoPrepared(extra);
        }
    }

    @Override
    public void onVideoError(Object extra, int errorCode, int subCode) {
        if (mLifeListener != null) {
            mLifeListener.onVideoError(extra, errorCode, subCode);
        }
        //结束时长统计
        mediaTrack.endDurationTrack();
        // Both codes are sent as decimal strings; for example, errorCode 1 and subCode 2 give
        // code="1" and message="2". The duration track is ended first, as on completion.
        HashMap<String, String> values  = new HashMap<String, String>();
        values.put("code", String.valueOf(errorCode));
        values.put("message", String.valueOf(subCode));
        mediaTrack.trackEvent("error", values);
    }

    @Override
    public void onVideoInfo(Object extra, int infoCode, int value) {
        // Forwarded only; info events are not tracked.
        if (mLifeListener != null) {
            mLifeListener.onVideoInfo(extra, infoCode, value);
        }
    }

    @Override
    public void onVideoComplete() {
        if (mLifeListener != null) {
            mLifeListener.onVideoComplete();
        }
        //视频一次性播放结束
        mediaTrack.endDurationTrack();
        // Completion ends the duration track before sending the complete event.
        mediaTrack.trackEvent("complete", null);
    }

    @Override
    public void onVideoClose() {
        if (mLifeListener != null) {
            mLifeListener.onVideoClose();
        }
        // Close ends the duration track but, unlike complete or error, sends no named event.
        mediaTrack.endDurationTrack();
    }

    /**
     * 进入全屏
     */
    @Override
    public void onVideoFullScreen() {
        if (mLifeListener != null) {
            mLifeListener.onVideoFullScreen();
        }
    }

    /**
     * 退出全屏
     */
    @Override
    public void onVideoNormalScreen() {
        if (mLifeListener != null) {
            mLifeListener.onVideoNormalScreen();
        }
    }

    @Override
    public void onVideoProgressChanged(int current, int bufferPercent, int duration) {
        if (mLifeListener != null) {
            mLifeListener.onVideoProgressChanged(current, bufferPercent, duration);
        }

        // Progress events are throttled to one per 3000 ms of wall-clock time. mLastReportTime
        // starts at 0, so the first callback always reports. If a report happens at time T,
        // callbacks at T+1000 and T+2999 are skipped and one at T+3000 reports. The caller's
        // listener and the debug log still see every callback.
        int reportTime = 3000;
        if (( System.currentTimeMillis() - mLastReportTime) >= reportTime) {
            mLastReportTime = System.currentTimeMillis();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("currentPosition", String.valueOf(current));
            params.put("bufferPercent", String.valueOf(bufferPercent));
            params.put("total", String.valueOf(duration));
            mediaTrack.trackEvent("onProgress", params);
        }
        UniApi.getLogger().d("fliggyplayer", "onVideoProgressChanged: "+current+" "+bufferPercent+" "+duration);
    }

    /**
     * Epoch milliseconds of the last onProgress event; 0 until the first report.
     */
    private long mLastReportTime;

    public boolean isInPlaybackState(){
        return mPlayerInner.isInPlaybackState();
    }
    // 播放器的生命周期回调 负责视频的使用时长统计
    private ZenvelixMediaTrack mediaTrack;
    /**
     * Replaces any earlier listener. Null is allowed because every callback checks for it.
     */
    public void setFiggyVideoLifecycleListner(IZenvelixVideoLifecycleListener listner){
    	this.mLifeListener = listner;
    }
    /**
     * Changes only the inner player's URL; mParams and mediaTrack keep the URL given at build
     * time.
     */
    public void setVideoUrl(String videoUrl){
        mPlayerInner.setVideoUrl(videoUrl);
    }
    /**
     * As with the URL, mediaTrack keeps the video id given at build time.
     */
    public void setVideoID(String videoID){
        mPlayerInner.setVideoID(videoID);
    }
    public void setFrame(int fw, int fh){
        mPlayerInner.setFrame(fw,fh);

    }
    public void addUtParams(HashMap<String,String> utParams){
        mPlayerInner.addUtParams(utParams);
    }
    public void setVideoSource(String videoSource){
        mPlayerInner.setVideoSource(videoSource);
    }
    /**
     * These control methods forward to mPlayerInner unchanged. The playback events they cause come
     * back through the callbacks above, which do the tracking.
     */
    public void start(){
        mPlayerInner.start();
    }
    public void playVideo(){
        mPlayerInner.playVideo();
    }
    public void pauseVideo(){
        mPlayerInner.pauseVideo();
    }
    public void closeVideo(){
        mPlayerInner.closeVideo();
    }
  
    public boolean isMute() {
        return mPlayerInner.isMute();
    }
    public int getCurrentPosition(){
        return mPlayerInner.getCurrentPosition();
    }
   
    public void setVolume(float volume) {
        mPlayerInner.setVolume(volume);
    }
  
    public void mute(boolean mute) {
        mPlayerInner.mute(mute);
    }
  
    public View getView() {
        return mPlayerInner.getView();
    }
  
    public void onVideoScreenChanged(DWVideoScreenType type) {
        mPlayerInner.onVideoScreenChanged(type);
    }
   
    public boolean onBackKeyDown(KeyEvent event){
        return mPlayerInner.onBackKeyDown(event);
    }
 
    public boolean isSmallWindow(){
        return mPlayerInner.isSmallWindow();
    }
    
    public long getDuration() {
        return mPlayerInner.getDuration();
    }
  
    /**
     * 添加一个覆盖在视频上方的View;
     */
    public void addCoverView(View newCoverView, FrameLayout.LayoutParams params) {
        mPlayerInner.addCoverView(newCoverView,params);
    
    }
  
    public void setPicModeScaleType(ImageView.ScaleType scaleType) {
        mPlayerInner.setPicModeScaleType(scaleType);
    }
    
    public void showCloseView(){
        mPlayerInner.showCloseView();
    }
  
    public void hideCloseView(){
        mPlayerInner.hideCloseView();
    }
    /**
     * Releases the inner media player and drops the lifecycle listener, so callbacks that arrive
     * later only reach tracking. The loop and controller listeners stay set, and mPlayerInner is
     * kept.
     */
    public void destroy(){
    	mPlayerInner.destroyMediaPlayer();
    	mLifeListener = null;
    }
    public void hideController(){
        mPlayerInner.hideController();
    
    }
   
    public void showController(){
        mPlayerInner.showController();
    }
   /**
    * 移除覆盖在视频上方的一个View
    * @param removeView
    */
    public void removeCoverView(View removeView){
        mPlayerInner.removeCoverView(removeView);
    }
 
    public void hideMiniProgressBar(){
        mPlayerInner.hideMiniProgressBar();
    }
    
    public void setShowNotWifiHint(boolean notShow){
        mPlayerInner.setShowNotWifiHint(notShow);
    }
    public boolean isFullScreen(){
        return mPlayerInner.isFullScreen();
    }
    public void toggleScreen(){
        mPlayerInner.toggleScreen();
    }
    public boolean isPlaying(){
        return mPlayerInner.isPlaying();
    }
    public void setToastTopMargin(int topMargin){
        mPlayerInner.setToastTopMargin(topMargin);
    }
    public int getVideoState(){
        return mPlayerInner.getVideoState();
    }
    public void setIDWMutedChangeListener(IDWMutedChangeListener listener){
        mPlayerInner.setIDWMutedChangeListener(listener);
    }
    
    /**
     * 视频seek
     * @param msec
     */
    public void seekTo(int msec) {
        mPlayerInner.seekTo(msec);
    }

    public void setPicImageView(ImageView imageView){
        mPlayerInner.setPicImageView(imageView);
    }

	public void setInstanceType(DWInstanceType type) {
		mPlayerInner.setInstanceType(type);
	}
	
	/**
	 * Stores the caller's listener but registers this object with the inner player, so each loop
	 * round also restarts duration tracking. Calling it again replaces the listener and registers
	 * this object again.
	 */
	public void setZenvelixVideoLoopCompleteListener(IZenvelixVideoLoopCompleteListener listener){
		mLoopListener = listener;
		mPlayerInner.setZenvelixVideoLoopCompleteListener(this);
	}
	@Override
	public void onLoopCompletion() {
		if (mLoopListener != null) {
			mLoopListener.onLoopCompletion();
        }
	    // Ends the current duration measurement and starts a new one, so each round of a looped
	    // video is measured from its own start.
	    mediaTrack.endDurationTrack();
	    mediaTrack.startDurationTrack();
	}
	
	/**
	 * Only the listener set by the most recent call is used.
	 */
	public void setNormalControllerListener(IZenvelixControllerListener listener){
		this.mControlListener = listener;
		//包装
		mPlayerInner.setNormalControllerListenerInner(new IZenvelixControllerListener() {

			@Override
			public void show() {
				if (mControlListener != null) {
					mControlListener.show();
		        }
			}

			@Override
			public void hide() {
				if (mControlListener != null) {
					mControlListener.hide();
		        }
			}
		});
	}
	/**
     * 异步准备播放器
     */
	public void asyncPrepareVideo(){
		// Forwards to the inner player; onVideoPrepared is the callback that marks hasInit.
		mPlayerInner.asyncPrepareVideo();
	}
	public int getVideoWidth() {
		return mPlayerInner.getVideoWidth();
	}
	public int getVideoHeight() {
		return mPlayerInner.getVideoHeight();
	}
}
