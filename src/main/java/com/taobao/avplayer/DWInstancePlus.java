/*
 * Wraps at most one player behind a single API, chosen once by a scenario type: 0 or 1 builds a
 * DWLiveInstance, and 2 builds a TBHighPerformanceDWInstance for on-demand video. Callers fill a
 * DWPlusParams through the nested Builder, and create() hands it to the constructor, which copies
 * the relevant fields into the chosen player's own builder. Each later public method checks the
 * stored scenario type and forwards to the instance that exists, or does nothing when that kind of
 * player has no counterpart call. Getters return fixed defaults such as null, false, 0 or VIDEO
 * when no branch applies. A scenario type outside 0 to 2 leaves both instances null, so every call
 * does nothing.
 */
package com.taobao.avplayer;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.adapter.FirstRenderAdapter;
import com.taobao.adapter.ITLogAdapter;
import com.taobao.avplayer.common.IDWABTestAdapter;
import com.taobao.avplayer.common.IDWConfigParamsAdapter;
import com.taobao.avplayer.common.IDWFollowAdapter;
import com.taobao.avplayer.common.IDWImageAdapter;
import com.taobao.avplayer.common.IDWLikeAdapter;
import com.taobao.avplayer.common.IDWMutedChangeListener;
import com.taobao.avplayer.common.IDWNetworkAdapter;
import com.taobao.avplayer.common.IDWRootViewClickListener;
import com.taobao.avplayer.common.IDWStabilityAdapter;
import com.taobao.avplayer.common.IDWUserInfoAdapter;
import com.taobao.avplayer.common.IDWVideoMeasureAdapter;
import com.taobao.avplayer.utils.DWViewUtil;
import com.taobao.mediaplay.model.MediaLiveInfo;
import com.taobao.mediaplay.model.TBLiveMSGInfo;
import com.taobao.orange.OrangeConfig;
import com.taobao.taobaoavsdk.util.AndroidUtils;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class DWInstancePlus {

    // 场景类型：0、1 使用直播实例，2 使用点播实例
    private int mScenarioType = 2;
    /**
     * Assigned only when the constructor saw scenario type 0 or 1, and null otherwise. Any method
     * that reaches it must first pass the same scenario check, because most callers here do not
     * null-check it.
     */
    private DWLiveInstance mLiveInstance;
    /**
     * Assigned only for scenario type 2 and null for every other type. A few methods near the end
     * test this field for null instead of checking the scenario type. That gives the same result,
     * since it is non-null only on the on-demand path.
     */
    private TBHighPerformanceDWInstance mVodInstance;

    private static String TAG = DWInstancePlus.class.getSimpleName();
    private static final String COMPONENT_NAME = "dwplus";

    /**
     * Collects settings into one DWPlusParams. Each setter stores one value and returns this, so
     * calls can be chained, and create() passes that params object to the constructor. Setters may
     * be called in any order, and a later call overwrites an earlier one. setWidth and setHeight
     * differ only in that they replace a non-positive argument with a fallback.
     */
    public static class Builder {
        protected DWPlusParams mParams;

        /**
         * Reads the remote switch "enableH26XDefaultHardware" in namespace "DWInteractive", with
         * "true" as the default argument. If the value parses as true, both H.264 and H.265
         * decoder types become 1; otherwise they keep the params default of 0. This runs before
         * any setter, so an explicit setDecoderTypeH264 or setDecoderTypeH265 call always wins
         * over the switch.
         */
        public Builder(Activity mActivity) {
            this.mParams = new DWPlusParams();
            this.mParams.mContext = mActivity;
            String enableH264 = OrangeConfig.getInstance().getConfig("DWInteractive","enableH26XDefaultHardware", "true");
            boolean enable = AndroidUtils.parseBoolean(enableH264);
            if (enable){
                mParams.mDecoderTypeH264 = 1;
                mParams.mDecoderTypeH265 = 1;
            }
        }

        /**
         * Decides which player the constructor builds: 0 or 1 for live, 2 for on-demand. Any other
         * value yields an instance whose methods all do nothing. When this setter is never called,
         * the params default of 2 applies.
         */
        public Builder setScenarioType(int mScenarioType) {
            this.mParams.mScenarioType = mScenarioType;
            return this;
        }

        /**
         * Stored as the URL for both branches. The live builder receives it through setVideoPath
         * rather than a URL setter.
         */
        public Builder setVideoUrl(String mVideoUrl) {
            this.mParams.mVideoUrl = mVideoUrl;
            return this;
        }

        /**
         * Stores the caller's map reference. The constructor passes it to whichever player builder
         * it creates, live or on-demand.
         */
        public Builder setPlayExpUTParams(HashMap<String, String> mPlayExpUtParams) {
            this.mParams.mPlayExpUtParams = mPlayExpUtParams;
            return this;
        }

        /**
         * In the live branch, this id is turned into text with String.valueOf and sent as the
         * account id, so 12345L becomes "12345". The on-demand branch receives the long unchanged.
         */
        public Builder setUserId(long mUserId) {
            this.mParams.mUserId = mUserId;
            return this;
        }

        public Builder setMute(boolean mMute) {
            this.mParams.mMute = mMute;
            return this;
        }

        /**
         * Stored as mFrom. The constructor passes it to setBizCode on either player builder.
         */
        public Builder setBizCode(String mFrom) {
            this.mParams.mFrom = mFrom;
            return this;
        }

        /**
         * Becomes the feed id for a live player and the video id for an on-demand player.
         */
        public Builder setVideoId(String mVideoId) {
            this.mParams.mVideoId = mVideoId;
            return this;
        }

        /**
         * Forwarded to both builders, and also changeable later through setVideoAspectRatio on the
         * outer class.
         */
        public Builder setVideoAspectRatio(DWAspectRatio mVideoAspectRatio) {
            this.mParams.mVideoAspectRatio = mVideoAspectRatio;
            return this;
        }

        //判断是否是本地短视频
        public Builder setLocalVideo(boolean isLocalVideo) {
            // Read only by the on-demand branch, like the instance type, video source, scene and
            // loop settings below.
            this.mParams.mLocalVideo = isLocalVideo;
            return this;
        }

        //设置实例类型
        public Builder setDWInstanceType(DWInstanceType type) {
            this.mParams.mDWInstanceType = type;
            return this;
        }

        //设置视频云相关
        public Builder setVideoSource(String source) {
            this.mParams.mVideoSource = source;
            return this;
        }

        //设置ab试验scene
        public Builder setScene(String scene) {
            this.mParams.mScene = scene;
            return this;
        }

        //设置循环播放
        public Builder setVideoLoop(boolean loop) {
            this.mParams.mLoop = loop;
            return this;
        }

        /**
         * A width of zero or below is replaced by DWViewUtil.getScreenWidth() before storing, so a
         * non-positive argument never reaches the params. If this setter is never called, mWidth
         * stays 0. Only the on-demand branch forwards the width.
         */
        public Builder setWidth(int mWidth) {
            if (mWidth <= 0) {
                mWidth = DWViewUtil.getScreenWidth();
            }
            this.mParams.mWidth = mWidth;
            return this;
        }

        /**
         * A height of zero or below is replaced by whatever DWViewUtil.getRealPxByWidth returns
         * for 600f. As with the width, the fallback applies only when this setter is called, and
         * the height reaches only the on-demand player.
         */
        public Builder setHeight(int mHeight) {
            if (mHeight <= 0) {
                mHeight = DWViewUtil.getRealPxByWidth(600f);
            }
            this.mParams.mHeight = mHeight;
            return this;
        }

        public Builder setSourcePageName(String sourcePageName) {
            this.mParams.mSourcePageName = sourcePageName;
            return this;
        }

        //替换DW组件中自带的图片加载器
        public Builder setDWImageAdapter(IDWImageAdapter imageAdapter) {
            // The image, network and flow adapters are passed only to the on-demand builder. A
            // live instance never receives them.
            this.mParams.mImageAdapter = imageAdapter;
            return this;
        }

        //替换DW组件中自带的网络请求
        public Builder setIDWNetworkAdapter(IDWNetworkAdapter networkAdapter) {
            this.mParams.mNetworkAdapter = networkAdapter;
            return this;
        }

        //设置使用哪一套流量统计接口
        public Builder setDWNetworkFlowAdapter(IDWNetworkFlowAdapter flowAdapter) {
            this.mParams.mNetworkFlowAdapter = flowAdapter;
            return this;
        }

        /**
         * Used only when the scenario type is 2. A live player always gets a newly constructed
         * DWUserTrackAdapter from the constructor, whatever is set here.
         */
        public Builder setIDWUserTrackAdapter(IDWUserTrackAdapter utAdapter) {
            this.mParams.mUTAdapter = utAdapter;
            return this;
        }

        /**
         * Stored separately from the play-experience map above and forwarded only to the on-demand
         * builder's setUTParams.
         */
        public Builder setUTParams(HashMap<String, String> utParams) {
            this.mParams.mUtParams = utParams;
            return this;
        }

        /**
         * Reaches only the on-demand player. The live branch constructs its own DWConfigAdapter
         * instead.
         */
        public Builder setConfigAdapter(IDWConfigAdapter configAdapter) {
            this.mParams.mConfigAdapter = configAdapter;
            return this;
        }

        public Builder setConfigParamsAdapter(IDWConfigParamsAdapter configParamsAdapter) {
            this.mParams.mConfigParamsAdapter = configParamsAdapter;
            return this;
        }

        public Builder setDWAlarmAdapter(IDWStabilityAdapter alarmAdapter) {
            this.mParams.mDWAlarmAdapter = alarmAdapter;
            return this;
        }

        /**
         * Defaults to true in DWPlusParams and is forwarded to both players, as is the first-play
         * flag in the next setter.
         */
        public Builder setNeedCloseUT(boolean needCloseUT) {
            this.mParams.mNeedCloseUT = needCloseUT;
            return this;
        }

        public Builder setNeedFirstPlayUT(boolean needFirstPlayUT) {
            this.mParams.mNeedFirstPlayUT = needFirstPlayUT;
            return this;
        }

        /**
         * Defaults to false and applies to the on-demand player only, together with the initial
         * screen type and the message flag.
         */
        public Builder setNeedVideoCache(boolean needVideoCache) {
            this.mParams.mNeedVideoCache = needVideoCache;
            return this;
        }

        public Builder setInitVideoScreenType(DWVideoScreenType type) {
            this.mParams.mInitVideoScreenType = type;
            return this;
        }

        public Builder setNeedMSG(boolean needMSG) {
            this.mParams.mNeedMSG = needMSG;
            return this;
        }

        public Builder setContentId(String contentId) {
            this.mParams.mContentId = contentId;
            return this;
        }

        public Builder setCId(String cId) {
            this.mParams.mCid = cId;
            return this;
        }

        public Builder setDWABTestAdapter(IDWABTestAdapter testAdapter) {
            this.mParams.mDWABTestAdapter = testAdapter;
            return this;
        }

        public Builder setDWVideoMeasureAdapter(IDWVideoMeasureAdapter measureAdapter) {
            this.mParams.mDWVideoMeasureAdapter = measureAdapter;
            return this;
        }

        public Builder setVideoToken(String videoToken) {
            this.mParams.mVideoToken = videoToken;
            return this;
        }

        /**
         * Only the on-demand player gets this adapter. The live branch creates a new
         * DWUserInfoAdapter regardless.
         */
        public Builder setUserInfoAdapter(IDWUserInfoAdapter userInfoAdapter) {
            this.mParams.mUserInfoAdapter = userInfoAdapter;
            return this;
        }

        public Builder setVideoInfoData(DWVideoInfoData infoData) {
            this.mParams.mVideoInfoData = infoData;
            return this;
        }

        public Builder setMuteDisplay(boolean muteDisplay) {
            this.mParams.mMuteDisplay = muteDisplay;
            return this;
        }

        public Builder setMuteIconDisplay(boolean muteIconDisplay) {
            this.mParams.mMuteIconDisplay = muteIconDisplay;
            return this;
        }

        public Builder setTlogAdapter(ITLogAdapter tlogAdapter) {
            this.mParams.mDWTlogAdapter = tlogAdapter;
            return this;
        }

        /**
         * Forwarded to both builders unchanged.
         */
        public Builder setPlayScenes(String playScenes) {
            this.mParams.mPlayScenes = playScenes;
            return this;
        }

        public Builder setPauseInBackground(boolean pauseInBackground) {
            this.mParams.mPauseInBackground = pauseInBackground;
            return this;
        }

        public Builder setInstantSeekingEnable(boolean enable) {
            this.mParams.mInstantSeekingEnable = enable;
            return this;
        }

        /**
         * Background mode defaults to true and background video to false. Both settings, like the
         * pause-in-background flag, reach only the on-demand player.
         */
        public Builder setBackgroundMode(boolean backgroundMode) {
            this.mParams.mBackgroundMode = backgroundMode;
            return this;
        }

        public Builder setBackgroundVideo(boolean backgroundVideo) {
            this.mParams.mBackgroundVideo = backgroundVideo;
            return this;
        }

        public Builder setMediaInfoParams(JSONObject mediaInfoParams) {
            this.mParams.mMediaInfoParams = mediaInfoParams;
            return this;
        }

        /**
         * Start position, default 0, forwarded only to the on-demand builder.
         */
        public Builder setStartPos(int startPos) {
            this.mParams.mStartPos = startPos;
            return this;
        }

        /**
         * The business id, media source type, user nick and ARTP flag below are read only by the
         * live branch.
         */
        public Builder setBusinessId(String businessId) {
            this.mParams.mBusinessId = businessId;
            return this;
        }

        public Builder setMediaSourceType(String type) {
            this.mParams.mMediaSourceType = type;
            return this;
        }

        /**
         * The nick is passed to the live builder's setUserId, while the numeric id from setUserId
         * on this Builder becomes the account id. The on-demand branch never reads the nick.
         */
        public Builder setUserNick(String userNick) {
            this.mParams.mUserNick = userNick;
            return this;
        }

        public Builder setUseArtp(boolean useArtp) {
            this.mParams.mUseArtp = useArtp;
            return this;
        }

        /**
         * Defaults to 3 in DWPlusParams and is passed only to a live player.
         */
        public Builder setPlayerType(int type) {
            this.mParams.mPlayerType = type;
            return this;
        }

        /**
         * Overrides any value the Builder constructor set from the remote switch. Only a live
         * player receives decoder types.
         */
        public Builder setDecoderTypeH265(int type) {
            this.mParams.mDecoderTypeH265 = type;
            return this;
        }

        public Builder setDecoderTypeH264(int type) {
            this.mParams.mDecoderTypeH264 = type;
            return this;
        }

        /**
         * Defaults to true and affects only the live player, as do the two H.265 flags that
         * follow.
         */
        public Builder setShowNoWifiToast(boolean show) {
            this.mParams.mShowNoWifiToast = show;
            return this;
        }

        public Builder setTransH265(boolean trans) {
            this.mParams.mTransH265 = trans;
            return this;
        }

        public Builder setH265Enable(boolean enable) {
            this.mParams.mH265Enable = enable;
            return this;
        }

        /**
         * The same header map is forwarded to whichever player is built.
         */
        public Builder setRequestHeader(HashMap<String, String> httpHeader) {
            this.mParams.mHttpHeader = httpHeader;
            return this;
        }

        /**
         * Forwarded to both branches.
         */
        public Builder setAudioOnly(boolean audioOnly) {
            this.mParams.mAudioOnly = audioOnly;
            return this;
        }

        /**
         * The constructor reads the params immediately, so setter calls made after create() do not
         * change the instance already returned. A second create() builds a separate player from
         * the same params object.
         */
        public DWInstancePlus create() {
            return new DWInstancePlus(this.mParams);
        }
    }

    /**
     * Plain holder that the Builder fills and the constructor reads once. Fields left unset keep
     * the initializers below, or Java's 0, false and null.
     */
    static class DWPlusParams {
        Activity mContext;
        String mVideoUrl;
        String mSourcePageName;
        int mWidth;
        int mHeight;
        String mFrom;
        long mUserId;
        HashMap<String, String> mPlayExpUtParams;
        HashMap<String, String> mUtParams;
        String mVideoId;
        boolean mLocalVideo;
        boolean mLoop;
        /**
         * Stays VIDEO unless setDWInstanceType changes it.
         */
        DWInstanceType mDWInstanceType = DWInstanceType.VIDEO;
        String mVideoSource;
        String mScene;
        IDWUserTrackAdapter mUTAdapter;
        DWAspectRatio mVideoAspectRatio;

        IDWImageAdapter mImageAdapter;
        IDWNetworkAdapter mNetworkAdapter;
        IDWNetworkFlowAdapter mNetworkFlowAdapter;
        IDWConfigAdapter mConfigAdapter;
        IDWConfigParamsAdapter mConfigParamsAdapter;
        IDWStabilityAdapter mDWAlarmAdapter;
        IDWABTestAdapter mDWABTestAdapter;
        boolean mMute;
        /**
         * Both UT flags start as true, so close and first-play tracking are on unless the caller
         * turns them off.
         */
        boolean mNeedCloseUT = true;
        boolean mNeedFirstPlayUT = true;
        boolean mNeedVideoCache = false;
        /**
         * NORMAL unless setInitVideoScreenType is called. It is read only on the on-demand path.
         */
        DWVideoScreenType mInitVideoScreenType = DWVideoScreenType.NORMAL;
        boolean mNeedMSG = false;
        String mContentId;
        String mCid;
        IDWVideoMeasureAdapter mDWVideoMeasureAdapter;
        String mVideoToken;
        IDWUserInfoAdapter mUserInfoAdapter;
        DWVideoInfoData mVideoInfoData;
        boolean mMuteDisplay;
        boolean mMuteIconDisplay;
        IDWFollowAdapter mFollowAdapter;
        IDWLikeAdapter mLikeAdapter;
        ITLogAdapter mDWTlogAdapter;
        public String mPlayScenes;
        boolean mPauseInBackground;
        boolean mInstantSeekingEnable;
        JSONObject mMediaInfoParams;
        boolean mBackgroundMode = true;
        boolean mBackgroundVideo = false;
        int mStartPos = 0;
        DWLifecycleType mDWLifecycleType;
        /**
         * Matches the outer class default of 2, so a Builder that never sets the type produces an
         * on-demand player.
         */
        int mScenarioType = 2;
        String mBusinessId;
        String mMediaSourceType;
        String mUserNick;
        boolean mUseArtp;
        int mPlayerType = 3;
        /**
         * Both decoder types stay 0 unless the remote switch in the Builder constructor or an
         * explicit setter changes them.
         */
        int mDecoderTypeH265 = 0;
        int mDecoderTypeH264 = 0;
        boolean mShowNoWifiToast = true;
        boolean mTransH265 = true;
        boolean mH265Enable = true;
        HashMap<String, String> mHttpHeader;
        boolean mAudioOnly;
    }

    /**
     * 需要转到互动的参数加到这里
     *
     * @param bundle
     */
    DWInstancePlus(DWPlusParams bundle) {
        // Scenario types 0 and 1 share the live path. The type itself is also passed to the live
        // builder.
        if (bundle.mScenarioType == 0 || bundle.mScenarioType == 1) {
            DWLiveInstance.Builder builder = new DWLiveInstance.Builder(bundle.mContext);
            // Both branches tag their player with the constant "dwplus" through setUsingInterface.
            builder.setUsingInterface(COMPONENT_NAME);
            builder.setScenarioType(bundle.mScenarioType);
            builder.setBusinessId(bundle.mBusinessId);
            builder.setFeedId(bundle.mVideoId);
            builder.setMediaSourceType(bundle.mMediaSourceType);
            // The numeric user id becomes text for the account id, while the next line feeds the
            // nick into the live builder's user id field.
            builder.setAccountId(String.valueOf(bundle.mUserId));
            builder.setUserId(bundle.mUserNick);
            builder.setBizCode(bundle.mFrom);
            builder.setUseArtp(bundle.mUseArtp);
            builder.setPlayerType(bundle.mPlayerType);
            builder.setDecoderTypeH265(bundle.mDecoderTypeH265);
            builder.setDecoderTypeH264(bundle.mDecoderTypeH264);
            builder.setShowNoWifiToast(bundle.mShowNoWifiToast);
            builder.setTransH265(bundle.mTransH265);
            builder.setH265Enable(bundle.mH265Enable);
            builder.setVideoPath(bundle.mVideoUrl);
            builder.setMuted(bundle.mMute);
            builder.setVideoAspectRatio(bundle.mVideoAspectRatio);
            builder.setPlayExpUTParams(bundle.mPlayExpUtParams);
            builder.setRequestHeader(bundle.mHttpHeader);
            builder.setPlayScenes(bundle.mPlayScenes);
            builder.setAudioOnly(bundle.mAudioOnly);
            builder.setNeedFirstPlayUT(bundle.mNeedFirstPlayUT);
            builder.setNeedCloseUT(bundle.mNeedCloseUT);
            // The live player always gets newly constructed user-track, user-info and config
            // adapters here. Adapters set through the Builder therefore affect only the on-demand
            // branch.
            builder.setIDWUserTrackAdapter(new DWUserTrackAdapter());
            builder.setIDWUserInfoAdapter(new DWUserInfoAdapter());
            builder.setIDWConfigAdapter(new DWConfigAdapter());

            // Only the fields listed above reach the live player. Width, height, loop,
            // local-video, cache, start position and the other on-demand settings are not read in
            // this branch.
            mLiveInstance = builder.create();
        } else if (bundle.mScenarioType == 2) {
            TBHighPerformanceDWInstance.TBBuilder dwInstanceBuilder =
                new TBHighPerformanceDWInstance.TBBuilder(bundle.mContext);

            // Forwards nearly every Builder field. Width and height arrive as stored, so they are
            // 0 when their setters were never called.
            dwInstanceBuilder.setUsingInterface(COMPONENT_NAME);
            dwInstanceBuilder.setVideoUrl(bundle.mVideoUrl);
            dwInstanceBuilder.setLocalVideo(bundle.mLocalVideo);
            dwInstanceBuilder.setDWInstanceType(bundle.mDWInstanceType);
            dwInstanceBuilder.setVideoId(bundle.mVideoId);
            dwInstanceBuilder.setVideoLoop(bundle.mLoop);
            dwInstanceBuilder.setVideoSource(bundle.mVideoSource);
            dwInstanceBuilder.setUserId(bundle.mUserId);
            dwInstanceBuilder.setWidth(bundle.mWidth);
            dwInstanceBuilder.setHeight(bundle.mHeight);
            dwInstanceBuilder.setSourcePageName(bundle.mSourcePageName);
            dwInstanceBuilder.setDWImageAdapter(bundle.mImageAdapter);
            dwInstanceBuilder.setIDWNetworkAdapter(bundle.mNetworkAdapter);
            dwInstanceBuilder.setDWNetworkFlowAdapter(bundle.mNetworkFlowAdapter);
            dwInstanceBuilder.setIDWUserTrackAdapter(bundle.mUTAdapter);
            dwInstanceBuilder.setBizCode(bundle.mFrom);
            dwInstanceBuilder.setScene(bundle.mScene);
            dwInstanceBuilder.setUTParams(bundle.mUtParams);
            dwInstanceBuilder.setPlayExpUTParams(bundle.mPlayExpUtParams);
            dwInstanceBuilder.setConfigAdapter(bundle.mConfigAdapter);
            dwInstanceBuilder.setConfigParamsAdapter(bundle.mConfigParamsAdapter);
            dwInstanceBuilder.setDWAlarmAdapter(bundle.mDWAlarmAdapter);
            dwInstanceBuilder.setMute(bundle.mMute);
            dwInstanceBuilder.setNeedCloseUT(bundle.mNeedCloseUT);
            dwInstanceBuilder.setNeedFirstPlayUT(bundle.mNeedFirstPlayUT);
            dwInstanceBuilder.setNeedVideoCache(bundle.mNeedVideoCache);
            dwInstanceBuilder.setInitVideoScreenType(bundle.mInitVideoScreenType);
            dwInstanceBuilder.setNeedMSG(bundle.mNeedMSG);

            dwInstanceBuilder.setContentId(bundle.mContentId);
            dwInstanceBuilder.setCId(bundle.mCid);

            dwInstanceBuilder.setDWABTestAdapter(bundle.mDWABTestAdapter);
            dwInstanceBuilder.setDWVideoMeasureAdapter(bundle.mDWVideoMeasureAdapter);
            dwInstanceBuilder.setVideoToken(bundle.mVideoToken);
            dwInstanceBuilder.setUserInfoAdapter(bundle.mUserInfoAdapter);
            dwInstanceBuilder.setVideoInfoData(bundle.mVideoInfoData);
            dwInstanceBuilder.setMuteDisplay(bundle.mMuteDisplay);
            dwInstanceBuilder.setMuteIconDisplay(bundle.mMuteIconDisplay);
            dwInstanceBuilder.setTlogAdapter(bundle.mDWTlogAdapter);
            dwInstanceBuilder.setPlayScenes(bundle.mPlayScenes);
            dwInstanceBuilder.setInstantSeekingEnable(bundle.mInstantSeekingEnable);
            dwInstanceBuilder.setVideoAspectRatio(bundle.mVideoAspectRatio);
            dwInstanceBuilder.setBackgroundMode(bundle.mBackgroundMode);
            dwInstanceBuilder.setBackgroundVideo(bundle.mBackgroundVideo);
            dwInstanceBuilder.setPauseInBackground(bundle.mPauseInBackground);
            dwInstanceBuilder.setMediaInfoParams(bundle.mMediaInfoParams);
            dwInstanceBuilder.setStartPos(bundle.mStartPos);
            dwInstanceBuilder.setRequestHeader(bundle.mHttpHeader);
            dwInstanceBuilder.setAudioOnly(bundle.mAudioOnly);
            mVodInstance = dwInstanceBuilder.create();
        }

        // Assigned after building, so the field holds the requested type even if no branch ran.
        // Every later method dispatches on this value, and nothing in this code changes it
        // afterwards.
        mScenarioType = bundle.mScenarioType;
    }

    /**
     * The live player receives the path through setVideoPath. There is no null check, so the call
     * relies on the instance for the stored type having been created.
     */
    public void setVideoUrl(String videoPath) {
        if (mScenarioType == 2) {
            mVodInstance.setVideoUrl(videoPath);
        } else if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setVideoPath(videoPath);
        }
    }

    /**
     * Unlike the Builder setter, which only stores the map for construction, this hands it to each
     * player's addPlayExpUtParams after the player exists.
     */
    public void setPlayExpUTParams(HashMap<String, String> params) {
        if (mScenarioType == 2) {
            mVodInstance.addPlayExpUtParams(params);
        } else if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.addPlayExpUtParams(params);
        }
    }

    public void setVideoAspectRatio(DWAspectRatio videoAspectRatio){
        if(mScenarioType == 2) {
            mVodInstance.setVideoAspectRatio(videoAspectRatio);
        } else if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setVideoAspectRatio(videoAspectRatio);
        }
    }

    /**
     * The on-demand player uses setVideoID, and a live player treats the id as a feed id, matching
     * the constructor's mapping.
     */
    public void setVideoID(String videoID) {
        if (mScenarioType == 2) {
            mVodInstance.setVideoID(videoID);
        } else if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setFeedId(videoID);
        }
    }

    /**
     * The live path calls setSubBusinessType here, whereas the constructor passed the same value
     * to the live builder's setBizCode.
     */
    public void setBizCode(String mFrom) {
        if (mScenarioType == 2) {
            mVodInstance.setBizCode(mFrom);
        } else if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setSubBusinessType(mFrom);
        }
    }

    /**
     * A live player gets the id as text, so 42L is sent as "42". The on-demand player receives the
     * long.
     */
    public void setUserID(long mUserID) {
        if (mScenarioType == 2) {
            mVodInstance.setUserID(mUserID);
        } else if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setAccountId(String.valueOf(mUserID));
        }
    }

    public void start() {
        if (mScenarioType == 2) {
            mVodInstance.start();
        } else if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.start();
        }
    }

    /**
     * The live player's method is pause(); the on-demand player's is pauseVideo().
     */
    public void pauseVideo() {
        if (mScenarioType == 2) {
            mVodInstance.pauseVideo();
        } else if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.pause();
        }
    }

    /**
     * For a live player, closing maps to release(). destroy() below is a separate call, and it
     * reaches both players.
     */
    public void closeVideo() {
        if (mScenarioType == 2) {
            mVodInstance.closeVideo();
        } else if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.release();
        }
    }

    /**
     * A live player is muted through setMuted, while the on-demand player uses mute.
     */
    public void mute(boolean needMute) {
        if (mScenarioType == 2) {
            mVodInstance.mute(needMute);
        } else if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setMuted(needMute);
        }
    }

    /**
     * The rate applies only to the on-demand player; a live instance ignores it.
     */
    public void setPlayRate(float rate) {
        if (mScenarioType == 2) {
            mVodInstance.setPlayRate(rate);
        }
    }

    /**
     * On-demand only; a live player has no counterpart here.
     */
    public void prepareToFirstFrame() {
        if (mScenarioType == 2) {
            mVodInstance.prepareToFirstFrame();
        }
    }

    /**
     * The live player's view is cast to ViewGroup, which throws ClassCastException if it is some
     * other View type. The method returns null when the scenario type matched no branch.
     */
    public ViewGroup getView() {
        if (mScenarioType == 2) {
            return mVodInstance.getView();
        } else if (mScenarioType == 0 || mScenarioType == 1) {
            return (ViewGroup) mLiveInstance.getView();
        }
        return null;
    }

    public void destroy() {
        if (mScenarioType == 2) {
            mVodInstance.destroy();
        } else if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.destroy();
        }
    }

    /**
     * Only mUtParams is copied into a new params object, so no other field of the argument is
     * passed on. A null argument throws NullPointerException in the on-demand case and is ignored
     * for other types.
     */
    public void setup(DWHighPerformaceInstance.DWPerformaceParams performaceParams) {
        if (mScenarioType == 2) {
            DWHighPerformaceInstance.DWPerformaceParams dwPerformaceParams = new DWHighPerformaceInstance.DWPerformaceParams();
            dwPerformaceParams.mUtParams = performaceParams.mUtParams;

            mVodInstance.setup(dwPerformaceParams);
        }
    }

    /**
     * The instance type can only be changed on an on-demand player, as can the interactive id,
     * video source and scene below.
     */
    public void setInstanceType(DWInstanceType dwInstanceType) {
        if (mScenarioType == 2) {
            mVodInstance.setInstanceType(dwInstanceType);
        }
    }

    public void setInteractiveID(long interactiveId) {
        if (mScenarioType == 2) {
            mVodInstance.setInteractiveID(interactiveId);
        }
    }

    public void setVideoSource(String source) {
        if (mScenarioType == 2) {
            mVodInstance.setVideoSource(source);
        }
    }

    public void setScene(String scene) {
        if (mScenarioType == 2) {
            mVodInstance.setScene(scene);
        }
    }

    /**
     * Reaches only the on-demand player, unlike setUserID above, which also updates a live
     * player's account id.
     */
    public void forceSetUserId(long userId) {
        if (mScenarioType == 2) {
            mVodInstance.forceSetUserId(userId);
        }
    }

    /**
     * 低端机首帧用
     * @param show
     */
    public void setLowDeviceFirstRender(boolean show) {
        // The low-end-device first-render flag applies only to a live player; an on-demand
        // instance ignores it.
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setLowDeviceFirstRender(show);
        }
    }

    /**
     * Reaches both players, unlike the UT setters further down.
     */
    public void setNeedCloseUT(boolean needClose) {
        if (mScenarioType == 2) {
            mVodInstance.setNeedCloseUT(needClose);
        } else if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setNeedCloseUT(needClose);
        }
    }

    /**
     * Frame size and background colour reach only the on-demand player.
     */
    public void setFrame(int width, int height) {
        if (mScenarioType == 2) {
            mVodInstance.setFrame(width, height);
        }
    }

    public void setVideoBackgroundColor(int color) {
        if (mScenarioType == 2) {
            mVodInstance.setVideoBackgroundColor(color);
        }
    }

    /**
     * Reaches both players, while addCustomParams below is on-demand only.
     */
    public void addUtParams(HashMap<String, String> map) {
        if (mScenarioType == 2) {
            mVodInstance.addUtParams(map);
        } else if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.addUtParams(map);
        }
    }

    public void addCustomParams(HashMap<String, String> map) {
        if (mScenarioType == 2) {
            mVodInstance.addCustomParams(map);
        }
    }

    /**
     * The value is passed unchanged to the on-demand player, as are the read timeout and retry
     * count below. A live instance ignores all three.
     */
    public void setConnectTimeout(int microSeconds) {
        if (mScenarioType == 2) {
            mVodInstance.setConnectTimeout(microSeconds);
        }
    }

    public void setReadTimeout(int microSeconds) {
        if (mScenarioType == 2) {
            mVodInstance.setReadTimeout(microSeconds);
        }
    }

    public void setRetryTime(int retryTime) {
        if (mScenarioType == 2) {
            mVodInstance.setRetryTime(retryTime);
        }
    }

    /**
     * The picture-mode view, URL and scale type apply to the on-demand player only.
     */
    public void setPicImageView(ImageView picImageView) {
        if (mScenarioType == 2) {
            mVodInstance.setPicImageView(picImageView);
        }
    }

    public void setPicModeUrl(String picUrl) {
        if (mScenarioType == 2) {
            mVodInstance.setPicModeUrl(picUrl);
        }
    }

    public void setPicModeScaleType(ImageView.ScaleType scaleType) {
        if (mScenarioType == 2) {
            mVodInstance.setPicModeScaleType(scaleType);
        }
    }

    public void setNeedGesture(boolean isNeed) {
        if (mScenarioType == 2) {
            mVodInstance.setNeedGesture(isNeed);
        }
    }

    /**
     * The three seekTo overloads forward their arguments to the matching overloads on the
     * on-demand player. A live instance ignores every seek.
     */
    public void seekTo(int msec) {
        if (mScenarioType == 2) {
            mVodInstance.seekTo(msec);
        }
    }

    public void seekTo(int msec, boolean restart) {
        if (mScenarioType == 2) {
            mVodInstance.seekTo(msec, restart);
        }
    }

    public void seekTo(int msec, boolean instantSeekingEnable, boolean restart) {
        if (mScenarioType == 2) {
            mVodInstance.seekTo(msec, instantSeekingEnable, restart);
        }
    }

    /**
     * Replay, pre-download, play and asynchronous prepare all exist only for the on-demand player.
     */
    public void replay() {
        if (mScenarioType == 2) {
            mVodInstance.replay();
        }
    }

    public void preDownload(int byteSize) {
        if (mScenarioType == 2) {
            mVodInstance.preDownload(byteSize);
        }
    }

    public void playVideo() {
        if (mScenarioType == 2) {
            mVodInstance.playVideo();
        }
    }

    public void asyncPrepareVideo() {
        if (mScenarioType == 2) {
            mVodInstance.asyncPrepareVideo();
        }
    }

    /**
     * Returns false for any live instance regardless of its real mute state, because only the
     * on-demand player is queried.
     */
    public boolean isMute() {
        if (mScenarioType == 2) {
            return mVodInstance.isMute();
        }
        return false;
    }

    /**
     * Any instance that is not on-demand reports VIDEO, the same value DWPlusParams starts with.
     */
    public DWInstanceType getInstanceType() {
        if (mScenarioType == 2) {
            return mVodInstance.getInstanceType();
        }
        return DWInstanceType.VIDEO;
    }

    /**
     * Queries whichever player exists and returns 0 only when neither branch was built.
     */
    public int getVideoState() {
        if (mScenarioType == 2) {
            return mVodInstance.getVideoState();
        } else if (mScenarioType == 0 || mScenarioType == 1) {
            return mLiveInstance.getVideoState();
        }
        return 0;
    }

    /**
     * A live instance always reports position 0, as does one built for an unknown type.
     */
    public int getCurrentPosition(){
        if (mScenarioType == 2) {
            return mVodInstance.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Full-screen state, video token and duration come only from the on-demand player. Otherwise
     * these getters return false, null and 0.
     */
    public boolean isFullScreen() {
        if (mScenarioType == 2) {
            return mVodInstance.isFullScreen();
        }
        return false;
    }

    public String getVideoToken() {
        if (mScenarioType == 2) {
            return mVodInstance.getVideoToken();
        }
        return null;
    }

    public long getDuration() {
        if (mScenarioType == 2) {
            return mVodInstance.getDuration();
        }
        return 0;
    }

    /**
     * Mute, loop, seek and pre-complete listeners, the click listeners and the first lifecycle
     * listener are registered only on the on-demand player.
     */
    public void setIDWMutedChangeListener(IDWMutedChangeListener listener) {
        if (mScenarioType == 2) {
            mVodInstance.setIDWMutedChangeListener(listener);
        }
    }

    public void setIVideoLoopCompleteListener(IDWVideoLoopCompleteListener listener) {
        if (mScenarioType == 2) {
            mVodInstance.setIVideoLoopCompleteListener(listener);
        }
    }

    public void unsetIVideoLoopCompleteListener(IDWVideoLoopCompleteListener listener) {
        if (mScenarioType == 2) {
            mVodInstance.unsetIVideoLoopCompleteListener(listener);
        }
    }

    public void setIVideoSeekCompleteListener(IDWVideoSeekCompleteListener listener) {
        if (mScenarioType == 2) {
            mVodInstance.setIVideoSeekCompleteListener(listener);
        }
    }

    public void setIVideoPreCompleteListener(IDWVideoPreCompleteListener listener) {
        if (mScenarioType == 2) {
            mVodInstance.setIVideoPreCompleteListener(listener);
        }
    }

    public void setPicViewClickListener(IDWRootViewClickListener listener) {
        if (mScenarioType == 2) {
            mVodInstance.setPicViewClickListener(listener);
        }
    }

    public void setRootViewClickListener(IDWRootViewClickListener listener) {
        if (mScenarioType == 2) {
            mVodInstance.setRootViewClickListener(listener);
        }
    }

    public void setVideoLifecycleListener(IDWVideoLifecycleListener listener) {
        if (mScenarioType == 2) {
            mVodInstance.setVideoLifecycleListener(listener);
        }
    }

    /**
     * This second lifecycle listener reaches both players, unlike setVideoLifecycleListener above.
     */
    public void setVideoLifecycleListener2(IDWVideoLifecycleListener2 listener) {
        if (mScenarioType == 2) {
            mVodInstance.setVideoLifecycleListener2(listener);
        } else if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setVideoLifecycleListener2(listener);
        }
    }

    /**
     * Loop can be toggled after construction only for the on-demand player.
     */
    public void setVideoLoop(boolean isLoop) {
        if (mScenarioType == 2) {
            mVodInstance.setVideoLoop(isLoop);
        }
    }

    /**
     * QoS data comes from whichever player exists, and the method returns null for an unknown
     * scenario type.
     */
    public Map<String, String> getPlayerQos() {
        if (mScenarioType == 2) {
            return mVodInstance.getPlayerQos();
        } else if (mScenarioType == 0 || mScenarioType == 1) {
            return mLiveInstance.getPlayerQos();
        }
        return null;
    }

    /**
     * Passes the nick to the live player's setUserId, matching the constructor's mapping.
     */
    public void setUserNick(String nick) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setUserId(nick);
        }
    }

    public void setMediaSourceType(String sourceType) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setMediaSourceType(sourceType);
        }
    }

    /**
     * The player type, ARTP flag, decoder types and no-Wi-Fi toast setters in this group all reach
     * only the live player.
     */
    public void setPlayerType(int playerType) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setPlayerType(playerType);
        }
    }

    public void setUseArtp(boolean useArtp) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setUseArtp(useArtp);
        }
    }

    public void setDecoderTypeH265(int type) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setDecoderTypeH265(type);
        }
    }

    public void setDecoderTypeH264(int type) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setDecoderTypeH264(type);
        }
    }

    public void setShowNoWifiToast(boolean show) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setShowNoWifiToast(show);
        }
    }

    /**
     * The id and value go unchanged to the live player, and the float variant below does the same.
     * An on-demand instance ignores both.
     */
    public void setPropertyLong(int id, long value) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setPropertyLong(id, value);
        }
    }

    public void setPropertyFloat(int id, float value) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setPropertyFloat(id, value);
        }
    }

    /**
     * Cover image, media info and message info apply to a live player only.
     */
    public void setCoverImg(Drawable drawable, boolean show) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setCoverImg(drawable, show);
        }
    }

    public void setMediaInfoData(MediaLiveInfo liveInfo, String feedId) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setMediaInfoData(liveInfo, feedId);
        }
    }

    //设置TBLiveMSGInfo
    public void setTBLiveMSGInfo(TBLiveMSGInfo info) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setTBLiveMSGInfo(info);
        }
    }

    /**
     * The H.265 settings here and the quality switch below reach only the live player.
     */
    public void setTransH265(boolean trans) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setTransH265(trans);
        }
    }

    public void setH265Enable(boolean enable) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setH265Enable(enable);
        }
    }

    public void changeQuality(int quality) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.changeQuality(quality);
        }
    }

    /**
     * The two players name this getter differently: getVideoPlayUrl for live and getMediaPlayUrl
     * for on-demand. The result is null when neither was built.
     */
    public String getVideoPlayUrl() {
        if (mScenarioType == 0 || mScenarioType == 1) {
            return mLiveInstance.getVideoPlayUrl();
        } else if (mScenarioType == 2) {
            return mVodInstance.getMediaPlayUrl();
        }
        return null;
    }

    /**
     * Checks the live branch first, then on-demand, and returns false for an unknown type.
     */
    public boolean isPlaying() {
        if (mScenarioType == 0 || mScenarioType == 1) {
            return mLiveInstance.isPlaying();
        } else if (mScenarioType == 2) {
            return mVodInstance.isPlaying();
        }
        return false;
    }

    /**
     * Video width and height are read from whichever player exists, with 0 as the fallback.
     */
    public int getVideoWidth() {
        if (mScenarioType == 0 || mScenarioType == 1) {
            return mLiveInstance.getVideoWidth();
        } else if (mScenarioType == 2) {
            return mVodInstance.getVideoWidth();
        }
        return 0;
    }

    public int getVideoHeight() {
        if (mScenarioType == 0 || mScenarioType == 1) {
            return mLiveInstance.getVideoHeight();
        } else if (mScenarioType == 2) {
            return mVodInstance.getVideoHeight();
        }
        return 0;
    }

    /**
     * The no-argument setup serves only a live player, while setup(DWPerformaceParams) serves only
     * on-demand, so the caller must pick the overload that matches the scenario type.
     */
    public void setup() {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setup();
        }
    }

    /**
     * 设置播放器surface回调的监听器
     *
     * @param listener 回调的监听器
     */
    public void setSurfaceListener(TaoLiveVideoView.SurfaceListener listener) {
        // The surface listener is forwarded only to a live player.
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setSurfaceListener(listener);
        }
    }

    /**
     * The completion, start, pause, prepared, info and error listener pairs below all reach only
     * the live player. On an on-demand instance, register and unregister both do nothing.
     */
    public void registerOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.registerOnCompletionListener(listener);
        }
    }

    public void unregisterOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.unregisterOnCompletionListener(listener);
        }
    }

    public void registerOnStartListener(TaoLiveVideoView.OnStartListener listener){
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.registerOnStartListener(listener);
        }
    }

    public void unregisterOnStartListener(TaoLiveVideoView.OnStartListener listener){
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.unregisterOnStartListener(listener);
        }
    }

    public void registerOnPauseListener(TaoLiveVideoView.OnPauseListener listener){
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.registerOnPauseListener(listener);
        }
    }

    public void unregisterOnPauseListener(TaoLiveVideoView.OnPauseListener listener){
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.unregisterOnPauseListener(listener);
        }
    }

    public void registerOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.registerOnPreparedListener(listener);
        }
    }

    public void unregisterOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.unregisterOnPreparedListener(listener);
        }
    }

    public void registerOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.registerOnInfoListener(listener);
        }
    }

    public void unregisterOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.unregisterOnInfoListener(listener);
        }
    }

    public void registerOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.registerOnErrorListener(listener);
        }
    }

    public void unregisterOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.unregisterOnErrorListener(listener);
        }
    }

    /**
     * The audio-focus listener is set only on a live player.
     */
    public void setAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        if (mScenarioType == 0 || mScenarioType == 1) {
            mLiveInstance.setAudioFocusChangeListener(listener);
        }
    }

    /**
     * Unlike addUtParams, which reaches both players, this setter reaches only the on-demand
     * player.
     */
    public void setUTParams(HashMap<String, String> params){
        if (this.mScenarioType == 2) {
            mVodInstance.setUTParams(params);
        }
    }

    /**
     * This method and callWithMsg also null-check the chosen instance before calling it, so they
     * do nothing if that branch left its field empty.
     */
    public void setFirstRenderAdapter(FirstRenderAdapter mFirstRenderAdapter){
        if (this.mScenarioType == 0 || this.mScenarioType == 1) {
            if (mLiveInstance != null) {
                mLiveInstance.setFirstRenderAdapter(mFirstRenderAdapter);
            }
        } else if (this.mScenarioType == 2) {
            if(mVodInstance != null){
                mVodInstance.setFirstRenderAdapter(mFirstRenderAdapter);
            }
        }
    }

    /**
     * 播放器分场景切换
     */
    public void switchPlayerScene(String requestScene, boolean is_multi, HashMap<String,String>utParams){
        // Checks only whether the on-demand instance exists, not the scenario type. The field is
        // null for live types, so the call is skipped for them.
        if(mVodInstance != null){
            this.mVodInstance.switchPlayerScene(requestScene, is_multi, utParams);
        }
    }

    /**
     * 获取点播实例的 logToken（播放 token）
     */
    public String getLogToken() {
        // Reads mDWContext directly from the on-demand instance. The result is null when that
        // instance or its context is null, and otherwise whatever getPlayToken returns.
        String playToken = null;
        if(mVodInstance != null && mVodInstance.mDWContext != null){
            playToken = mVodInstance.mDWContext.getPlayToken();
        }
        return playToken;
    }

    /**
     * 设置播放时间监听
     */
    public void setVideoPlayTimeListener(IDWVideoPlayTimeListener videoPlayTimeListener){
        // Guarded like switchPlayerScene, so the listener is set only when an on-demand instance
        // exists.
        if(mVodInstance != null){
            this.mVodInstance.setVideoPlayTimeListener(videoPlayTimeListener);
        }
    }

    /**
     * 业务方可传递消息给组件
     */
    public void callWithMsg(Map<String, String> params){
        // Delivers the caller's map to whichever player matches the scenario type, after a null
        // check, and ignores the call for an unknown type.
        if (this.mScenarioType == 0 || this.mScenarioType == 1) {
            if (mLiveInstance != null) {
                mLiveInstance.callWithMsg(params);
            }
        } else if (this.mScenarioType == 2) {
            if(mVodInstance != null){
                mVodInstance.callWithMsg(params);
            }
        }
    }

    /**
     * 让组件主动提交埋点
     */
    public void commitEndForMultiplexing(){
        // The scenario check and the null check both have to pass, so only an on-demand instance
        // commits here.
        if (this.mScenarioType == 2) {
            if(mVodInstance != null){
                mVodInstance.commitEndForMultiplexing();
            }
        }
    }
}
