/*
 * Builds and owns one embedded video player whose view callers place in their own layout. The
 * Builder collects options into an AvInstanceParams, and the constructor copies them into a shared
 * AvContext, checks and fills in the video fields, assembles tracking parameters, then creates a
 * DWVideoController whose view goes inside a FrameLayout root. Listener and cover-view setters
 * keep the value in a field and also pass it to the controller once it exists. The instance
 * registers itself for video lifecycle callbacks, relays each one to an optional external
 * listener, and takes or releases a screen wake lock as playback starts, pauses, completes or
 * closes; destroy tears down the controller and context and drops the lock.
 */
package com.taobao.trip.multimedia.avplayer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.multimedia.avplayer.adapter.DWImageAdapter;
import com.taobao.trip.multimedia.avplayer.adapter.DWUserTrackAdapter;
import com.taobao.trip.multimedia.avplayer.common.DWLifecycleType;
import com.taobao.trip.multimedia.avplayer.common.IDWBackKeyEvent;
import com.taobao.trip.multimedia.avplayer.common.IDWCloseViewClickListener;
import com.taobao.trip.multimedia.avplayer.common.IDWContainerViewClickListener;
import com.taobao.trip.multimedia.avplayer.common.IDWHookStartListener;
import com.taobao.trip.multimedia.avplayer.common.IDWImageAdapter;
import com.taobao.trip.multimedia.avplayer.common.IDWRootViewClickListener;
import com.taobao.trip.multimedia.avplayer.common.IDWShareViewClickListener;
import com.taobao.trip.multimedia.avplayer.common.IDWUserTrackAdapter;
import com.taobao.trip.multimedia.avplayer.common.IDWVideoLifecycleListener;
import com.taobao.trip.multimedia.utils.DWLogUtils;
import com.taobao.trip.multimedia.utils.DWSystemUtils;
import com.taobao.trip.multimedia.utils.DWViewUtil;
import com.taobao.trip.multimedia.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class AvInstance implements IDWVideoLifecycleListener {
    /**
     * Sentinel stored in the interactive id and user id when the caller never sets them.
     */
    private static final long INVALID = -1;

    /**
     * 外部业务方传进来的参数配置
     */
    static class AvInstanceParams {
        public Activity mContext;
        long mInteractiveId = INVALID;
        String mVideoUrl;
        String mVideoId;
        String mVideoSource;
        public String mThumbnailSrc;
        long mUserId = INVALID;
        int mWidth;
        int mHeight;
        IDWImageAdapter mAdapter;
        IDWUserTrackAdapter mUTAdapter;
        String mFrom;
        String mTitle;
        Map<String, String> mUtParams;
        boolean mMute = false;
        boolean mNeedCloseUT = true;//关闭页面时是否需要调用expo。默认是true，调用。
        boolean mNeedFirstPlayUT = true;//首次播放是否需要调用expo。默认是true，调用。
        /**
         * No Builder setter writes this, and the constructor turns a null value into
         * DWLifecycleType.BEFORE.
         */
        DWLifecycleType mDWLifecycleType;
        boolean mForceHideGif = false; //默认不强制隐藏GIF次数
        boolean mNeedScreenButton = true;//默认现实全屏按钮
        boolean mNeedVideoCache = true;//默认开启视频缓存
        boolean mIsLoop = false;//默认不循环播放
    }

    /**
     * Each setter writes into the single params object made in the constructor and returns this
     * for chaining; create hands that object to a new AvInstance.
     */
    public static class Builder {
        protected AvInstanceParams mParams;

        public Builder(Activity activity) {
            mParams = new AvInstanceParams();
            mParams.mContext = activity;
        }

        public Builder setInteractiveId(long interactiveId) {
            mParams.mInteractiveId = interactiveId;
            return this;
        }

        public Builder setForceHideGif(boolean forceHideGif) {
            mParams.mForceHideGif = forceHideGif;
            return this;
        }

        public Builder setVideoUrl(String videoUrl) {
            mParams.mVideoUrl = videoUrl;
            return this;
        }

        public Builder setVideoId(String videoId) {
            mParams.mVideoId = videoId;
            return this;
        }

        public Builder setVideoSource(String videoSource) {
            mParams.mVideoSource = videoSource;
            return this;
        }

        public Builder setUserId(long userId) {
            mParams.mUserId = userId;
            return this;
        }

        public Builder setWidth(int width) {
            // A non-positive width falls back to the screen width, for example setWidth(0) gives
            // DWViewUtil.getScreenWidth(); if setWidth is never called the field stays 0.
            mParams.mWidth = width <= 0 ? DWViewUtil.getScreenWidth() : width;
            return this;
        }

        public Builder setHeight(int height) {
            // A non-positive height falls back to whatever DWViewUtil.getRealPxByWidth(600)
            // returns; if setHeight is never called the field stays 0.
            mParams.mHeight = height <= 0 ? DWViewUtil.getRealPxByWidth(600) : height;
            return this;
        }

        public Builder setDWImageAdapter(IDWImageAdapter adapter) {
            mParams.mAdapter = adapter;
            return this;
        }

        public Builder setIDWUserTrackAdapter(IDWUserTrackAdapter utAdapter) {
            mParams.mUTAdapter = utAdapter;
            return this;
        }

        /**
         * Stored as mFrom; checkParams replaces an empty value with "unkown", and initUTParams
         * sends it lower-cased under the key "from".
         */
        public Builder setBizCode(String from) {
            mParams.mFrom = from;
            return this;
        }

        public Builder setUTParams(Map<String, String> params) {
            mParams.mUtParams = params;
            return this;
        }

        public Builder setMute(boolean mute) {
            mParams.mMute = mute;
            return this;
        }

        public Builder setNeedCloseUT(boolean needCloseUT) {
            mParams.mNeedCloseUT = needCloseUT;
            return this;
        }

        public Builder setNeedFirstPlayUT(boolean needFirstPlayUT) {
            mParams.mNeedFirstPlayUT = needFirstPlayUT;
            return this;
        }

        public Builder setNeedScreenButton(boolean needScreenButton) {
            mParams.mNeedScreenButton = needScreenButton;
            return this;
        }

        public Builder setNeedVideoCache(boolean needVideoCache) {
            mParams.mNeedVideoCache = needVideoCache;
            return this;
        }

        /**
         * 设置分享页的标题
         */
        public Builder setShareTitle(String shareTitle) {
            mParams.mTitle = shareTitle;
            return this;
        }

        public Builder setLoop(boolean isLoop) {
            mParams.mIsLoop = isLoop;
            return this;
        }

        /**
         * 设置视频封面图片地址
         */
        public Builder setThumbnailSrc(String thumbnailSrc){
            mParams.mThumbnailSrc = thumbnailSrc;
            return this;
        }

        public AvInstance create() {
            return new AvInstance(mParams);
        }
    }

    /**
     * Shared state for this player: the controller is built from it, and size, mute, URL and
     * tracking data are read from and written to it by the methods below.
     */
    protected AvContext mDWContext;
    private FrameLayout mRootView;
    /**
     * Created in init during construction; setters null-check it because they only forward when it
     * exists.
     */
    private DWVideoController mDWVideoController;
    private IDWVideoLifecycleListener mVideoLifecycleListener;
    private IDWCloseViewClickListener mCloseViewClickListener;
    private IDWContainerViewClickListener mContainerViewClickListener;
    private IDWShareViewClickListener mShareViewClickListener;
    private IDWRootViewClickListener mRootViewClickListener;
    /**
     * Kept together with its layout params so init can attach the cover view to a controller that
     * did not exist yet.
     */
    private View mCoverView;
    private FrameLayout.LayoutParams mCoverViewLayoutParams;
    private DWLifecycleType mDWLifecycleType;
    /**
     * Non-null exactly while this instance holds the lock, which is what makes acquireWakeLock and
     * releaseWakeLock safe to call repeatedly.
     */
    private PowerManager.WakeLock mWakeLock;
    private IDWHookStartListener mHookStartListener;

    /**
     * Order matters: context fields are copied first, the root view is made before setup because
     * init adds the controller view into it, and mDWLifecycleType is resolved before setup because
     * init passes it to the controller.
     */
    AvInstance(AvInstanceParams param) {
        mDWContext = new AvContext(param.mContext);
        mDWContext.mIsLoop = param.mIsLoop;
        mDWContext.mForceHideGif = param.mForceHideGif;
        mDWContext.mVideoUrl = param.mVideoUrl;
        mDWContext.mInteractiveId = param.mInteractiveId;
        mDWContext.setNeedCloseUT(param.mNeedCloseUT);
        mDWContext.setNeedFirstPlayUT(param.mNeedFirstPlayUT);
        mDWContext.mUserId = param.mUserId;
        mDWContext.mWidth = param.mWidth;
        mDWContext.mHeight = param.mHeight;
        mDWContext.mDWImageAdapter = param.mAdapter;
        mDWContext.mUTAdapter = param.mUTAdapter;
        mDWContext.mFrom = param.mFrom;
        mDWContext.mVideoId = param.mVideoId;
        mDWContext.mVideoSource = param.mVideoSource;
        mDWContext.mThumbnailSrc = param.mThumbnailSrc;
        mDWContext.mute(param.mMute);
        mDWContext.mNeedScreenButton = param.mNeedScreenButton;
        mDWContext.mNeedVideoCache = param.mNeedVideoCache;
        mDWContext.mTitle = param.mTitle;
        mRootView = new FrameLayout(mDWContext.getActivity());
        mRootView.setId(R.id.id_window_view_layout);

        // A root click first asks the container listener; when its hook() returns true the click
        // is consumed, otherwise the controller's controls are shown or hidden.
        mRootView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mContainerViewClickListener != null && mContainerViewClickListener.hook()) {
                    return;
                }

                mDWVideoController.showOrHideController();
            }
        });

        mDWLifecycleType = param.mDWLifecycleType == null ? DWLifecycleType.BEFORE : param.mDWLifecycleType;
        initAdapter(param);
        setup(param);
    }

    /**
     * The UT adapter falls back to DWUserTrackAdapter only when the caller gave none, while the
     * image adapter is always set to a new DWImageAdapter, replacing the one copied from the
     * params.
     */
    protected void initAdapter(AvInstanceParams params) {
        if (params == null) {
            return;
        }
        if (params.mUTAdapter == null) {
            mDWContext.mUTAdapter = new DWUserTrackAdapter();
        }
        mDWContext.mDWImageAdapter = new DWImageAdapter();
    }

    /**
     * checkParams must run before initUTParams because it may fill in mFrom, mVideoSource and
     * mVideoId that the tracking map reads. An invalid URL throws in debuggable builds; otherwise
     * it is only logged and construction goes on.
     */
    private void setup(AvInstanceParams params) {
        if (!checkParams()) {
            if (DWSystemUtils.isApkDebuggable()) {
                throw new RuntimeException("please set from , source and  videoUrl parameters");
            } else {
                DWLogUtils.e("DWInstance", "please set mFrom , mVideoSource and  mVideoUrl parameters");
            }
        }
        initUTParams(params);
        init();
    }

    public void setVideoBackgroundColor(int color) {
        if (mDWVideoController != null) {
            mDWVideoController.setVideoBackgroundColor(color);
        }
    }

    public void setNeedCloseUT(boolean need) {
        mDWContext.setNeedCloseUT(need);
    }

    /**
     * Stores the new size in the context; if the controller view has been detached it is added
     * back with fresh params, otherwise its existing layout params are changed in place.
     */
    public void setFrame(int width, int height) {
        mDWContext.mWidth = width;
        mDWContext.mHeight = height;
        if (mDWVideoController != null && mRootView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mDWContext.mWidth, mDWContext.mHeight);
            if (mDWVideoController.getView().getParent() == null) {
                mRootView.addView(mDWVideoController.getView(), params);
            } else {
                // Writes into the current LayoutParams object rather than replacing it, so any
                // gravity set by init is kept.
                mDWVideoController.getView().getLayoutParams().width = mDWContext.mWidth;
                mDWVideoController.getView().getLayoutParams().height = mDWContext.mHeight;
            }
        }
    }

    public void addUtParams(HashMap<String, String> utParams) {
        mDWContext.addUtParams(utParams);
    }

    /**
     * Builds the base tracking map from the context and then copies the caller's map over it, so
     * caller keys such as "url" or "title" override the computed ones.
     */
    private void initUTParams(AvInstanceParams params) {
        Map<String, String> utParams = new HashMap<>();
        if (!TextUtils.isEmpty(mDWContext.mTitle)) {
            utParams.put("title", mDWContext.mTitle);
        }
        if (!TextUtils.isEmpty(mDWContext.mFrom)) {
            utParams.put("from", mDWContext.mFrom.toLowerCase());
        }
        // String.valueOf turns a null source into the text "null"; this happens when checkParams
        // rejected the URL before it could default the source to "unkown".
        utParams.put("videoSource", String.valueOf(mDWContext.mVideoSource));
        utParams.put("url", mDWContext.mVideoUrl);
        if (params.mUtParams != null) {
            utParams.putAll(params.mUtParams);
        }
        mDWContext.addUtParams(utParams);
    }

    /**
     * Creates the controller, applies cache and lifecycle settings, centers its view in the root
     * at the context size, and replays whatever listeners and cover view are stored in the fields.
     */
    private void init() {
        mDWVideoController = new DWVideoController(mDWContext);
        mDWVideoController.setNeedVideoCache(mDWContext.mNeedVideoCache);
        setDWLifecycleType(mDWLifecycleType);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mDWContext.mWidth, mDWContext.mHeight, Gravity.CENTER);
        mRootView.addView(mDWVideoController.getView(), params);
        // Registers this instance with the video so every lifecycle event passes through the
        // overrides below, which forward it and manage the wake lock.
        mDWContext.getVideo().registerIVideoLifecycleListener(this);
        mDWVideoController.setCloseViewClickListener(mCloseViewClickListener);
        mDWVideoController.setShareViewClickListener(mShareViewClickListener);
        mDWVideoController.setRootViewClickListener(mRootViewClickListener);
        mDWVideoController.setHookStartListener(mHookStartListener);
        if (mCoverView != null) {
            mDWVideoController.addCoverView(mCoverView, mCoverViewLayoutParams);
        }
    }

    public void setCloseViewClickListener(IDWCloseViewClickListener listener) {
        mCloseViewClickListener = listener;
        if (mDWVideoController != null) {
            mDWVideoController.setCloseViewClickListener(listener);
        }
    }

    public void setShareViewClickListener(IDWShareViewClickListener listener) {
        mShareViewClickListener = listener;
        if (mDWVideoController != null) {
            mDWVideoController.setShareViewClickListener(listener);
        }
    }

    /**
     * Not forwarded to the controller; the root click handler reads this field at click time.
     */
    public void setContainerViewClickListener(IDWContainerViewClickListener listener){
        mContainerViewClickListener = listener;
    }

    /**
     * 设置根布局点击事件监听
     */
    public void setRootViewClickListener(IDWRootViewClickListener listener) {
        mRootViewClickListener = listener;
        if (mDWVideoController != null) {
            mDWVideoController.setRootViewClickListener(listener);
        }
    }

    public void setDWLifecycleType(DWLifecycleType type) {
        mDWLifecycleType = type;
        if (mDWVideoController != null) {
            mDWVideoController.setLifecycleType(type);
        }
    }

    /**
     * 设置播放开始的hook监听
     */
    public void setHookStartListener(IDWHookStartListener listener) {
        this.mHookStartListener = listener;
        if (mDWVideoController != null) {
            mDWVideoController.setHookStartListener(listener);
        }
    }

    /**
     * 设置视频生命周期监听
     */
    public void setVideoLifecycleListener(IDWVideoLifecycleListener listener) {
        mVideoLifecycleListener = listener;
    }

    public void hideCloseView() {
        if (mDWVideoController != null) {
            mDWVideoController.hideCloseView();
        }
    }

    public void showCloseView() {
        if (mDWVideoController != null) {
            mDWVideoController.showCloseView();
        }
    }

    /**
     * 增加封面View
     */
    public void addCoverView(View view, FrameLayout.LayoutParams params) {
        if (view == null) {
            return;
        }
        mCoverView = view;
        if (params == null) {
            mCoverViewLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
        } else {
            mCoverViewLayoutParams = params;
        }
        if (mDWVideoController != null) {
            mDWVideoController.addCoverView(mCoverView, mCoverViewLayoutParams);
        }
    }

    /**
     * Clears the stored cover view even if a different view is passed, so init will not add it
     * again.
     */
    public void removeCoverView(View view) {
        mCoverView = null;
        mCoverViewLayoutParams = null;
        if (mDWVideoController != null) {
            mDWVideoController.removeCoverView(view);
        }
    }

    public void toggleScreen() {
        // Skips the toggle when the controller reports that its screen button has been clicked.
        if (mDWVideoController != null && !mDWVideoController.hasClickScreenButton()) {
            mDWVideoController.toggleScreen();
        }
    }

    /**
     * No null check: the constructor always runs init, so the controller exists once construction
     * returns.
     */
    public void seekTo(int position) {
        mDWVideoController.seekTo(position);
    }

    public void replay() {
        mDWVideoController.replay();
    }

    /**
     * 外部控制播放开始，仅在WIFI网络下播放
     */
    public void start() {
        if (NetworkUtils.isNetworkAvailable(mDWContext.getActivity())
                && NetworkUtils.isWifiAvailable(mDWContext.getActivity())) {
            mDWVideoController.startVideo();
            // Taken after playback starts; acquireWakeLock returns early if the lock is already
            // held.
            acquireWakeLock();
        }
    }

    /**
     * Confirming starts the video through the controller; cancelling calls onVideoClose, which
     * notifies the external listener and releases the wake lock.
     */
    private void showNoWifiDialog() {
        mDWContext.getUiHelper().alert(null,
                "当前网络非WIFI，是否确定继续播放？",
                null,
                "确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDWVideoController.startVideo();
                    }
                },
                "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onVideoClose();
                    }
                },
                true);
    }

    /**
     * 外部控制播放继续
     */
    public void playVideo() {
        mDWVideoController.playVideo();
    }

    /**
     * 外部控制播放暂停
     */
    public void pauseVideo() {
        // Pausing drops the wake lock so the screen can turn off while the video is paused.
        mDWVideoController.pauseVideo();
        releaseWakeLock();
    }

    /**
     * 外部控制播放关闭
     */
    public void closeVideo() {
        mDWVideoController.closeVideo();
        releaseWakeLock();
    }

    /**
     * @return 当前是否静音
     */
    public boolean isMute() {
        // Returns false rather than throwing when the context is gone.
        return mDWContext != null && mDWContext.isMute();
    }

    /**
     * @return 当前视频的播放状态
     */
    public int getVideoState() {
        return mDWContext.getVideo().getVideoState();
    }

    /**
     * @return 视频当前的进度
     */
    public int getCurrentPosition() {
        return mDWContext.getVideo().getCurrentPosition();
    }

    /**
     * 控制播放器的静音状态
     * 一般业务方用不到，除非想控制视频声音的控件显示
     */
    public void mute(boolean isMute) {
        // Updates both the context flag and the controller so the stored state and the on-screen
        // mute control agree.
        mDWContext.mute(isMute);
        mDWVideoController.mute(isMute);
    }

    /**
     * 获取播放器的View挂在业务方布局中，业务方去管理
     */
    public ViewGroup getView() {
        return mRootView;
    }

    public boolean isFullScreen() {
        return mDWContext.isFullScreen();
    }

    public void registerBackKeyEventListener(IDWBackKeyEvent event) {
        mDWContext.registerKeyBackEventListener(event);
    }

    public void unregisterBackKeyEventListener(IDWBackKeyEvent event) {
        mDWContext.unregisterKeyBackEventListener(event);
    }

    /**
     * 需要释放内存防止内存泄漏
     */
    public void destroy() {
        if (mDWVideoController != null) {
            mDWVideoController.destroy();
        }
        if (mDWContext != null) {
            mDWContext.destroy();
        }
        releaseWakeLock();
    }

    /**
     * 以下方法是播放器生命周期的回调
     */
    @Override
    public void onVideoStart() {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoStart();
        }
    }

    @Override
    public void onVideoPause(boolean isMobileNetwork) {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoPause(isMobileNetwork);
        }
        releaseWakeLock();
    }

    @Override
    public void onVideoPlay() {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoPlay();
        }
        acquireWakeLock();
    }

    @Override
    public void onVideoSeekTo(int toTime) {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoSeekTo(toTime);
        }
    }

    @Override
    public void onVideoPrepared(Object obj) {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoPrepared(obj);
        }
    }

    @Override
    public void onVideoError(Object obj, int what, int extra) {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoError(obj, what, extra);
        }
    }

    @Override
    public void onVideoInfo(Object obj, int what, int extra) {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoInfo(obj, what, extra);
        }
    }

    @Override
    public void onVideoComplete() {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoComplete();
        }
        releaseWakeLock();
    }

    @Override
    public void onVideoClose() {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoClose();
        }
        releaseWakeLock();
    }

    @Override
    public void onVideoPreFullScreen() {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoPreFullScreen();
        }
    }

    @Override
    public void onVideoFullScreen() {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoFullScreen();
        }
    }

    @Override
    public void onVideoPreNormalScreen() {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoPreNormalScreen();
        }
    }

    @Override
    public void onVideoNormalScreen() {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoNormalScreen();
        }
    }

    @Override
    public void onVideoProgressChanged(int currentPosition, int totalDuration, int bufferProgress) {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoProgressChanged(currentPosition,totalDuration,bufferProgress);
        }
    }

    private boolean checkParams() {
        if (TextUtils.isEmpty(mDWContext.mVideoUrl)) {
            return false;
        }
        if (!mDWContext.mVideoUrl.startsWith("http://") && !mDWContext.mVideoUrl.startsWith("https://")) {
            return false;
        }
        if (TextUtils.isEmpty(mDWContext.mFrom)) {
            mDWContext.mFrom = "unkown";
        }
        if (TextUtils.isEmpty(mDWContext.mVideoSource)) {
            mDWContext.mVideoSource = "unkown";
        }
        // 未指定videoId时，从url的文件名中截取
        if (TextUtils.isEmpty(mDWContext.mVideoId) && "unkown".equals(mDWContext.mVideoSource)) {
            // The id is derived only when the source was also defaulted, so a caller who sets a
            // source but no id keeps an empty id.
            int firstIndex = mDWContext.mVideoUrl.lastIndexOf('/');
            int lastIndex = mDWContext.mVideoUrl.lastIndexOf('.');
            // Requires a '/' with at least one character after it and a '.' after that character.
            // For a path ending in "/clip.mp4" the id is "clip"; if the only dot is before the
            // last '/', as in a path ending "/clip", lastIndex is smaller than firstIndex and no
            // id is set.
            if (firstIndex >= 0 && lastIndex >= 0 && firstIndex + 1 < mDWContext.mVideoUrl.length()) {
                if (lastIndex > firstIndex + 1) {
                    mDWContext.mVideoId = mDWContext.mVideoUrl.substring(firstIndex + 1, lastIndex);
                }
            }

        }
        return true;
    }

    /**
     * 展示非Wifi提醒
     */
    public void showNoWifiNotice() {
        if (mDWVideoController != null) {
            mDWVideoController.showNoWifiNotice();
        }
    }

    /**
     * 保持屏幕常亮
     */
    @SuppressWarnings("deprecation")
    private void acquireWakeLock() {
        DWLogUtils.d("DWInstance", "acquireWakeLock");
        // Repeated play events do not take the lock twice, so a single release always frees it.
        if (mWakeLock != null) {
            return;
        }
        PowerManager pm = ((PowerManager) mDWContext.getActivity().getSystemService(Context.POWER_SERVICE));
        // FULL_WAKE_LOCK keeps the screen on and ACQUIRE_CAUSES_WAKEUP turns it on at acquire
        // time; acquire without a timeout holds until releaseWakeLock runs.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "trip_media");
        mWakeLock.acquire();
    }

    /**
     * 释放屏幕常亮
     */
    private void releaseWakeLock() {
        DWLogUtils.d("DWInstance", "releaseWakeLock");
        // The null check makes a second release a no-op, and clearing the field lets the next play
        // acquire a new lock.
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }
}
