/*
 * Builds one embedded video player, or a still cover picture standing in for it, and lets the host
 * page drive it. The Builder fills a DWPerformaceParams object, and the constructor copies it into
 * a shared DWContext and its MediaPlayControlContext. It then calls setup, which chooses picture
 * or video mode and adds that controller's view to a FrameLayout root. Most public methods forward
 * to DWHighPerformanceVideoController and do nothing while it is null. The instance registers
 * itself for video and controller lifecycle events and relays them to up to two external
 * listeners. In panoramic mode a PanoVideoUtils helper gets the root's touches and drives field of
 * view and screen refresh back through this instance.
 */
package com.taobao.avplayer;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.adapter.FirstRenderAdapter;
import com.taobao.adapter.ITLogAdapter;
import com.taobao.avplayer.common.IDWABTestAdapter;
import com.taobao.avplayer.common.IDWCloseViewClickListener;
import com.taobao.avplayer.common.IDWConfigParamsAdapter;
import com.taobao.avplayer.common.IDWFollowAdapter;
import com.taobao.avplayer.common.IDWImageAdapter;
import com.taobao.avplayer.common.IDWLifecycleListener;
import com.taobao.avplayer.common.IDWLikeAdapter;
import com.taobao.avplayer.common.IDWMutedChangeListener;
import com.taobao.avplayer.common.IDWNetworkAdapter;
import com.taobao.avplayer.common.IDWRootViewClickListener;
import com.taobao.avplayer.common.IDWStabilityAdapter;
import com.taobao.avplayer.common.IDWUserInfoAdapter;
import com.taobao.avplayer.common.IDWVideoMeasureAdapter;
import com.taobao.avplayer.pano.PanoVideoListener;
import com.taobao.avplayer.pano.PanoVideoPlayer;
import com.taobao.avplayer.pano.PanoVideoUtils;
import com.taobao.trip.multimedia.utils.DWSystemUtils;
import com.taobao.trip.multimedia.utils.DWViewUtil;
import com.taobao.mediaplay.MediaPlayControlContext;
import com.taobao.taobaoavsdk.HitTestRequest;
import com.taobao.taobaoavsdk.HitTestResult;
import com.taobao.taobaoavsdk.util.AndroidUtils;
import com.taobao.taobaoavsdk.util.DWLogUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 高性能  DWInstance
 *
 */
public class DWHighPerformaceInstance implements IDWVideoLifecycleListener2, IDWLifecycleListener {
    private static String TAG = "DWHighPerformaceInstance";

    /**
     * Default interface tag. The Builder seeds params.mUsingInterface with it, and
     * generateUsingInterface can prefix a caller tag to it.
     */
    private static final String COMPONENT_NAME = "hp";
    /**
     * Marker for "not set". DWPerformaceParams uses it as the default user id, and initUTParams
     * leaves userId out of the UT parameters when the id is -1.
     */
    private static final long INVALID = -1;

    /**
     * Every setter writes into the same DWPerformaceParams and returns this, so calls can be
     * chained. create hands that same object to the constructor, which may overwrite
     * mDWInstanceType in it, so a second create starts from the already modified object.
     */
    public static class Builder {
        protected DWPerformaceParams mParams;
        /**
         * Optional caller tag. It is kept apart from mParams and only merged into
         * mParams.mUsingInterface by generateUsingInterface.
         */
        protected String mUsingInterface;

        /**
         * The activity is required. It becomes the context of both the DWContext and the
         * MediaPlayControlContext, and it is used later to build the root FrameLayout.
         */
        public Builder(Activity context) {
            mParams = new DWPerformaceParams();
            mParams.mContext = context;
            mParams.mUsingInterface = COMPONENT_NAME;
        }

        /**
         * 设置视频播放URL，直播、点播都需要设置此参数，点播也可设置videoId、videoSource等参数
         * @param videoUrl
         * @return
         */
        public Builder setVideoUrl(String videoUrl) {
            // Stored on the play context by the constructor. A video id can also be derived from
            // this URL in checkParams when no id is given.
            this.mParams.mVideoUrl = videoUrl;
            return this;
        }

        /**
         * 设置本地视频，如果设置为true，则 VideoSource 则无效。
         *
         * @param localVideo
         * @return
         */
        public Builder setLocalVideo(boolean localVideo) {
            this.mParams.mLocalVideo = localVideo;
            return this;
        }

        /**
         * 设置视频实例类型，详情见文档  DwInstanceType.class
         * VIDEO类型为默认值，视频通过videoUrl、VideoId、videoSource、userId、contentId 参数来进行播放
         * PIC类型，会显示imageUrl 或者 封面。
         * @param instanceType
         * @return
         */
        public Builder setDWInstanceType(DWInstanceType instanceType) {
            // The constructor may still force PIC over this value when the biz code is in the
            // usePicModeBizCodeList config.
            this.mParams.mDWInstanceType = instanceType;
            return this;
        }

        /**
         * 设置视频ID，点播需设置此参数
         * @param videoId
         * @return
         */
        public Builder setVideoId(String videoId) {
            this.mParams.mVideoId = videoId;
            return this;
        }

        /**
         * 设置渲染方式， 默认值为0，暂时不需要传
         * @param ero 1表示展开  2表示拼接
         * @return
         */
        public Builder setPanoType(int ero) {
            // A non-zero value here takes priority over the string form from setPanoType(String).
            // The constructor reads the string only when this stays 0.
            this.mParams.mPanoEroMode = ero;
            return this;
        }

        /**
         * 设置渲染方式， 默认值为0，暂时不需要传
         * @param ero ERP :表示展开  EAC:表示拼接
         * @return
         */
        public Builder setPanoType(String ero) {
            // Used only while the integer mode is 0. "ERP" maps to type 1, "EAC" maps to type 2,
            // and any other string leaves the type at 0, which turns panoramic handling off.
            this.mParams.mPanoTypeStr = ero;
            return this;
        }

        /**
         * 是否使用全景API
         * @param usePanoApiDirectly
         * @return
         */
        public Builder setUsePanoApiDirectly(boolean usePanoApiDirectly) {
            // The panoramic helper is built only when this flag is true, the resolved pano type is
            // 1 or 2, and a PanoVideoListener is set. If any of these is missing, a plain root
            // FrameLayout is used.
            this.mParams.mUsePanoApiDirectly = usePanoApiDirectly;
            return this;
        }

        /**
         * 是否使用全景API后的回调
         * @param panoVideoListener
         * @return
         */
        public Builder setPanoVideoListener(PanoVideoListener panoVideoListener) {
            // Kept by initPanoViewAndUtils and handed to PanoVideoUtils. Without it, panoramic
            // mode is not entered even if the flag and type are set.
            this.mParams.mPanoVideoListener = panoVideoListener;
            return this;
        }

        /**
         * 设置开始播放的临时点，单位毫秒，默认可以不用传。
         * @param startPos
         * @return
         */
        public Builder setStartPos(int startPos) {
            // Copied unchanged into mDWContext.mStartPos, in milliseconds as documented above.
            this.mParams.mStartPos = startPos;
            return this;
        }

        /**
         * 设置是否循环，默认为false，不循环播放。
         * @param isLoop
         * @return
         */
        public Builder setVideoLoop(boolean isLoop) {
            this.mParams.mLoop = isLoop;
            return this;
        }

        /**
         * 视频来源，优酷：Youku, iqiyi的:UC, contentShare :CTS
         *
         * @param videoSource
         * @return
         */
        public Builder setVideoSource(String videoSource) {
            this.mParams.mVideoSource = videoSource;
            return this;
        }

        /**
         * 用户ID
         *
         * @param userId
         * @return
         */
        public Builder setUserId(long userId) {
            this.mParams.mUserId = userId;
            return this;
        }

        /**
         * 设置View的宽，不设置的话，默认为全屏
         * @param width
         * @return
         */
        public Builder setWidth(int width) {
            // A width of zero or less falls back to the full screen width. If this setter is never
            // called, mWidth keeps the int default of 0, because the fallback only runs inside
            // this method.
            if (width <= 0) {
                width = DWViewUtil.getScreenWidth();
            }
            this.mParams.mWidth = width;
            return this;
        }

        /**
         * 设置View的高，不设置的话，使用默认高度
         * @param height
         * @return
         */
        public Builder setHeight(int height) {
            if (height <= 0) {
                // A height of zero or less is replaced by whatever DWViewUtil.getRealPxByWidth
                // returns for 600. As with the width, the fallback only applies when this setter
                // is called.
                height = DWViewUtil.getRealPxByWidth(600);
            }
            this.mParams.mHeight = height;
            return this;
        }

        /**
         * 来源页面名称
         * @param sourcePageName
         * @return
         */
        public Builder setSourcePageName(String sourcePageName) {
            this.mParams.mSourcePageName = sourcePageName;
            return this;
        }

        /**
         * 图片加载
         * @param imageAdapter
         * @return
         */
        public Builder setDWImageAdapter(IDWImageAdapter imageAdapter) {
            this.mParams.mImageAdapter = imageAdapter;
            return this;
        }

        /**
         * 网络
         * @param networkAdapter
         * @return
         */
        public Builder setIDWNetworkAdapter(IDWNetworkAdapter networkAdapter) {
            this.mParams.mNetworkAdapter = networkAdapter;
            return this;
        }

        /**
         * 网络流量
         * @param networkAdapter
         * @return
         */
        public Builder setDWNetworkFlowAdapter(IDWNetworkFlowAdapter networkAdapter) {
            this.mParams.mNetworkFlowAdapter = networkAdapter;
            return this;
        }

        public Builder setFollowAdapter(IDWFollowAdapter followAdapter) {
            this.mParams.mFollowAdapter = followAdapter;
            return this;
        }

        /**
         * 设置UT信息，登录时需要配置
         *
         * @param utAdapter
         * @return
         */
        public Builder setIDWUserTrackAdapter(IDWUserTrackAdapter utAdapter) {
            this.mParams.mUTAdapter = utAdapter;
            return this;
        }

        /**
         * 业务方名字
         *
         * @param from
         * @return
         */
        public Builder setBizCode(String from) {
            // Becomes mDWContext.mFrom and the play context's mFrom. It is also checked against
            // the forced-picture config list and, lowercased, becomes the UT "page" parameter.
            this.mParams.mFrom = from;
            return this;
        }

        /**
         * 业务场景
         *
         * @param from
         * @return
         */
        public Builder setScene(String from) {
            this.mParams.mScene = from;
            return this;
        }

        /**
         * UT通用参数，播放速率 、清晰度等
         *
         * @param utParams
         * @return
         */
        public Builder setUTParams(HashMap<String, String> utParams) {
            // Merged last in initUTParams, so any key here overrides the generated entry with the
            // same name, such as "page" or "video_id".
            this.mParams.mUtParams = utParams;
            return this;
        }

        /**
         * 对外暴露的UT通用参数，播放速率 、清晰度等
         *
         * @param utParams
         * @return
         */
        public Builder setPlayExpUTParams(HashMap<String, String> utParams) {
            // Added to the context by initPlayExpUTParams during setup, and only when it is
            // non-null.
            this.mParams.mPlayExpUtParams = utParams;
            return this;
        }

        /**
         * 设置组件配置获取接口，不设置将获取不到config配置参数
         *
         * @param adapter
         * @return
         */
        public Builder setConfigAdapter(IDWConfigAdapter adapter) {
            // Besides supplying component config, this adapter's presence decides whether the
            // forced-picture list and the pauseInBackground switch are read at all.
            this.mParams.mConfigAdapter = adapter;
            return this;
        }

        /**
         * 视频非必需属性参数如utdid，ttid，deviceType，osType，osVersion，appVersion，ip，network
         * 如果配置了 IDWConfigParamsAdapter，将默认取
         *
         * @param adapter
         * @return
         */
        public Builder setConfigParamsAdapter(IDWConfigParamsAdapter adapter) {
            // When present, the constructor asks it for the utdid that prefixes the run id passed
            // to setRID.
            this.mParams.mConfigParamsAdapter = adapter;
            return this;
        }

        /**
         * 报警接口
         *
         * @param adapter
         * @return
         */
        public Builder setDWAlarmAdapter(IDWStabilityAdapter adapter) {
            this.mParams.mDWAlarmAdapter = adapter;
            return this;
        }

        /**
         * 设置是否静音播放
         *
         * @param isMute
         * @return
         */
        public Builder setMute(boolean isMute) {
            // Applied with mDWContext.mute before the volume is set.
            this.mParams.mMute = isMute;
            return this;
        }

        /**
         * 是否需要关闭通能的UT打点，页面使用UT时，建议设置为true
         *
         * @return
         */
        public Builder setNeedCloseUT(boolean needCloseUT) {
            this.mParams.mNeedCloseUT = needCloseUT;
            return this;
        }

        /**
         * 首次播放时，生成UT打点，页面不需要关心播放点击，建议设置为false，默认值为true
         *
         * @return
         */
        public Builder setNeedFirstPlayUT(boolean needFirstPlayUT) {
            this.mParams.mNeedFirstPlayUT = needFirstPlayUT;
            return this;
        }

        /**
         * 是否使用视频缓存功能，直播设置为false，默认值为false
         *
         * @return
         */
        public Builder setNeedVideoCache(boolean needVideoCache) {
            this.mParams.mNeedVideoCache = needVideoCache;
            return this;
        }

        /**
         * 默认视频的展示全屏还是普通屏
         *
         * @return
         */
        public Builder setInitVideoScreenType(DWVideoScreenType initVideoScreenType) {
            this.mParams.mInitVideoScreenType = initVideoScreenType;
            return this;
        }

        public Builder setNeedMSG(boolean needMSG) {
            this.mParams.mNeedMSG = needMSG;
            return this;
        }

        /**
         * 其中 contentId 和 cid 会关联到UT公参，需按照规范设置，否则在UT平台中无法查询到这两个参数。
         */
        public Builder setContentId(String contentId) {
            this.mParams.mContentId = contentId;
            return this;
        }

        public Builder setCId(String cid) {
            this.mParams.mCid = cid;
            return this;
        }

        /**
         * @param adapter 做 AB test 时可实现
         * @return
         */
        public Builder setDWABTestAdapter(IDWABTestAdapter adapter) {
            this.mParams.mDWABTestAdapter = adapter;
            return this;
        }

        /**
         * @param adapter 可以做一些视频播放测试 eg: 首帧渲染时间测试、播放流程耗时测试
         * @return
         */
        public Builder setDWVideoMeasureAdapter(IDWVideoMeasureAdapter adapter) {
            this.mParams.mDWVideoMeasureAdapter = adapter;
            return this;
        }

        /**
         * @param token 默认TBVideo 或 Youku 使用token作为参数，UC 直接使用videoUrl
         * @return
         */
        public Builder setVideoToken(String token) {
            this.mParams.mVideoToken = token;
            return this;
        }

        public Builder setUserInfoAdapter(IDWUserInfoAdapter adapter) {
            this.mParams.mUserInfoAdapter = adapter;
            return this;
        }

        public Builder setVideoInfoData(DWVideoInfoData data) {
            this.mParams.mVideoInfoData = data;
            return this;
        }

        /**
         * 是否隐藏静音显示
         *
         * @param muteDisplay
         * @return
         */
        public Builder setMuteDisplay(boolean muteDisplay) {
            this.mParams.mMuteDisplay = muteDisplay;
            return this;
        }

        /**
         * 是否隐藏静音区域显示
         *
         * @param muteIconDisplay
         * @return
         */
        public Builder setMuteIconDisplay(boolean muteIconDisplay) {
            this.mParams.mMuteIconDisplay = muteIconDisplay;
            return this;
        }

        /**
         * tlog落地接口
         *
         * @param tlogAdapter
         * @return
         */
        public Builder setTlogAdapter(ITLogAdapter tlogAdapter) {
            this.mParams.mDWTlogAdapter = tlogAdapter;
            return this;
        }

        /**
         * 场景信息：hp流程记录
         *
         * @return
         * @param playScenes
         */
        public Builder setPlayScenes(String playScenes) {
            this.mParams.mPlayScenes = playScenes;
            return this;
        }

        /**
         * 是否在退后台时暂停播放
         *
         * @param pauseInBackground
         * @return
         */
        public Builder setPauseInBackground(boolean pauseInBackground) {
            // Applied only when a config adapter exists and its "DWInteractive" /
            // "pauseInBackground" entry, which defaults to "true", parses as true.
            this.mParams.mPauseInBackground = pauseInBackground;
            return this;
        }

        /**
         * 是否开启transition动画
         *
         * @return
         * @param instantSeekingEnable
         */
        public Builder setInstantSeekingEnable(boolean instantSeekingEnable) {
            this.mParams.mInstantSeekingEnable = instantSeekingEnable;
            return this;
        }

        /**
         * 默认宽高比设置
         *
         * @return
         */
        public Builder setVideoAspectRatio(DWAspectRatio aspectRatio) {
            this.mParams.mVideoAspectRatio = aspectRatio;
            return this;
        }

        /**
         * 设置播放后台模式，即缩入到floatingView 或  小窗是否可播放，默认值为true
         *
         * @return
         */
        public Builder setBackgroundMode(boolean backgroundMode) {
            this.mParams.mBackgroundMode = backgroundMode;
            return this;
        }

        /**
         * @param backgroundVideo 退到后台时画面是否仍然显示，默认为false。
         * @return
         */
        public Builder setBackgroundVideo(boolean backgroundVideo) {
            this.mParams.mBackgroundVideo = backgroundVideo;
            return this;
        }

        /**
         * 通用的功能默认使用DWInteractive配置项，若指定模块使用独有的配置，可单独使用，如无特殊需要，不设置即可。
         *
         * @param mediaInfoParams
         * @return
         */
        public Builder setMediaInfoParams(org.json.JSONObject mediaInfoParams) {
            this.mParams.mMediaInfoParams = mediaInfoParams;
            return this;
        }

        /**
         * 可设置视频播放的音量 取值范围0~1f
         *
         * @param volume
         * @return
         */
        public Builder setVolume(float volume) {
            // An unset volume stays at the params default of -1, and that value is still passed to
            // mDWContext.setVolume.
            this.mParams.mVolume = volume;
            return this;
        }


        /**
         * 播放地址的请求头
         *
         * @param mHttpHeader Map
         * @return
         */
        public Builder setRequestHeader(Map<String, String> mHttpHeader) {
            // Passed unchanged to the play context. Null is the default.
            this.mParams.mHttpHeader = mHttpHeader;
            return this;
        }


        /**
         * Unlike the other setters this one returns void. Its value has no effect until
         * generateUsingInterface runs.
         */
        public void setUsingInterface(String component) {
            mUsingInterface = component;
        }

        /**
         * 设置是否是纯音频
         *
         * @param mAudioOnly boolean
         * @return
         */
        public Builder setAudioOnly(boolean mAudioOnly) {
            this.mParams.mAudioOnly = mAudioOnly;
            return this;
        }

        /**
         * Prefixes the caller tag and a dot to the existing tag. For example, "live" and "hp" give
         * "live.hp". The caller tag is then cleared, so a repeated call does not prefix it again.
         * create does not call this method, so it only takes effect where it is invoked before
         * create.
         */
        protected void generateUsingInterface() {
            if (!TextUtils.isEmpty(mUsingInterface)) {
                this.mParams.mUsingInterface = mUsingInterface + "." + this.mParams.mUsingInterface;
                mUsingInterface = "";
            }
        }

        /**
         * Building the instance immediately runs setup through the constructor. Settings that are
         * guarded by mSetup must therefore come from the Builder.
         */
        public DWHighPerformaceInstance create() {
            return new DWHighPerformaceInstance(mParams);
        }
    }

    /**
     * Shared state for this instance. The controllers, the pano helper and the UT helpers all read
     * and write the same context object.
     */
    protected DWContext mDWContext;

    /**
     * Null until initVideoMode runs and again after destroy. Most video calls check it and return
     * quietly while it is null.
     */
    private DWHighPerformanceVideoController mDWHighPerformanceVideoController;
    //小视频切换大图部分
    private DWPicController mDWPicController;

    /**
     * Root container returned by getView. In panoramic mode it is an anonymous subclass that
     * forwards touches. It is null after destroy.
     */
    private FrameLayout mRootView;
    private IDWRootViewClickListener mRootViewClickListener;
    /**
     * Kept so that a picture controller created later by initPicMode gets the listener the host
     * set earlier.
     */
    private IDWRootViewClickListener mPicViewClickListener;


    /**
     * Two independent listener slots. Each lifecycle event goes to the first slot and then to the
     * second one when they are set.
     */
    private IDWVideoLifecycleListener mVideoLifecycleListener;
    private IDWVideoLifecycleListener2 mVideoLifecycleListener2;
    /**
     * Makes destroy run only once.
     */
    private boolean mDestroy;
    private DWLifecycleType mDWLifecycleType;
    /**
     * Set at the start of setup. While true, the identity setters such as setVideoUrl and
     * setVideoID return without doing anything.
     */
    private boolean mSetup;
    /**
     * Holds a first-render adapter that was given before the video controller existed.
     * initVideoMode hands it over and clears it.
     */
    private FirstRenderAdapter mExternFirstRenderAdapter;
    private IDWVideoPlayTimeListener mVideoPlayTimeListener;
    private IDWCloseViewClickListener mCloseViewClickListener;

    /**
     * True only between initPanoViewAndUtils and destroyPanoViewAndUtils. It gates every use of
     * mPanoVideoUtils.
     */
    private boolean mIsPanoVideo;
    private PanoVideoPlayer mPanoVideoPlayer;
    private PanoVideoListener mPanoVideoListener;
    private PanoVideoUtils mPanoVideoUtils;

    /**
     * Copies the builder parameters into the context in a fixed order. Mode setup runs last
     * through setup, because initVideoMode and initPicMode read size, adapters and ids from the
     * context.
     */
    DWHighPerformaceInstance(DWPerformaceParams params) {
        mDWContext = new DWContext(params.mContext, true);
        mDWContext.mUsingInterface = params.mUsingInterface;
        //根据参数创建播放Context
        mDWContext.mPlayContext = new MediaPlayControlContext(params.mContext);
        // The video source adapter wraps this same DWContext, so it sees the ids and tokens set
        // below.
        mDWContext.mPlayContext.mTBVideoSourceAdapter = new DWTBVideoSourceAdapter(mDWContext);
        // The play context reads its config from the "DWInteractive" group. The pauseInBackground
        // switch further down is read from the same group.
        mDWContext.mPlayContext.mConfigGroup = "DWInteractive";
        mDWContext.mPlayContext.setVideoUrl(params.mVideoUrl);
        mDWContext.setNeedAD(false);
        //设置小容器播放参数
        mDWContext.mPlayContext.mHighPerformancePlayer = true;
        //设置内容id 和 cid，这两个字段会在UT平台展示
        mDWContext.mContentId = params.mContentId;
        mDWContext.mCid = params.mCid;

        mDWContext.mPlayContext.mLocalVideo = params.mLocalVideo;
        mDWContext.setVideoAspectRatio(params.mVideoAspectRatio);
        //是否需要关闭UT打点，默认为true，表示通用会打UT
        mDWContext.setNeedCloseUT(params.mNeedCloseUT);
        mDWContext.setNeedFirstPlayUT(params.mNeedFirstPlayUT);//是否需要未点击播放前， 是否生成一条点击后的打点。 默认生成
        mDWContext.setUserInfoAdapter(params.mUserInfoAdapter);
        //设置userID
        mDWContext.mUserId = params.mUserId;
        //设置宽高
        mDWContext.mWidth = params.mWidth;
        mDWContext.mHeight = params.mHeight;

        mDWContext.setDWVideoInfoData(params.mVideoInfoData);

        // The normal size starts equal to the initial size. setFrame later updates it only when
        // the context is not floating.
        mDWContext.mNormalWidth = mDWContext.mWidth;
        mDWContext.mNormalHeight = mDWContext.mHeight;
        //设置adapter
        mDWContext.mDWImageAdapter = params.mImageAdapter;
        mDWContext.mNetworkAdapter = params.mNetworkAdapter;
        mDWContext.mUTAdapter = params.mUTAdapter;
        mDWContext.mConfigAdapter = params.mConfigAdapter;
        mDWContext.mConfigParamsAdapter = params.mConfigParamsAdapter;
        mDWContext.mNetworkFlowAdapter = params.mNetworkFlowAdapter;
        mDWContext.mDWAlarmAdapter = params.mDWAlarmAdapter;
        mDWContext.mFollowAdapter = params.mFollowAdapter;

        // Chained assignment keeps the DWContext and play context copies of the biz code
        // identical. The vid and the video source below are set the same way.
        mDWContext.mFrom = mDWContext.mPlayContext.mFrom = params.mFrom;
        //设置playScenes
        mDWContext.setPlayScenes(params.mPlayScenes);
        //设置vid和videoSource
        mDWContext.mVideoId = mDWContext.mPlayContext.mVideoId = params.mVideoId;

        // The token goes to both contexts, so the video source adapter and the player see the same
        // value.
        mDWContext.setVideoToken(params.mVideoToken);
        mDWContext.mPlayContext.setVideoToken(params.mVideoToken);

        mDWContext.mVideoSource = mDWContext.mPlayContext.mVideoSource = params.mVideoSource;

        //设置静音
        mDWContext.mute(params.mMute);
        mDWContext.setVolume(params.mVolume);
        //是否隐藏静音按钮
        mDWContext.mMuteIconDisplay = params.mMuteIconDisplay;
        //是否使用视频缓存
        mDWContext.mNeedVideoCache = params.mNeedVideoCache;

        mDWContext.mScene = params.mScene;

        mDWContext.mLoop = params.mLoop;

        mDWContext.mMuteDisplay = params.mMuteDisplay;
        //设置播放后台参数
        mDWContext.mPlayContext.mBackgroundMode = params.mBackgroundMode;
        mDWContext.mBackgroundVideo = params.mBackgroundVideo;
        mDWContext.mPlayContext.setMediaInfoParams(params.mMediaInfoParams);


        // Resolves the pano type. For example, mode 0 with "EAC" gives 2, and mode 1 with "EAC"
        // stays 1 because the string is consulted only for mode 0.
        mDWContext.mPanoType = params.mPanoEroMode;
        if (mDWContext.mPanoType == 0) {
            if ("ERP".equals(params.mPanoTypeStr)) {
                mDWContext.mPanoType = 1;
            } else if ("EAC".equals(params.mPanoTypeStr)) {
                mDWContext.mPanoType = 2;
            }
        }
        mDWContext.mStartPos = params.mStartPos;
        mDWContext.mPlayContext.setRequestHeader(params.mHttpHeader);
        mDWContext.mAudioOnly = params.mAudioOnly;
        //是否使用图片模式
        String picModeBizCodeStr = "";
        // With no config adapter, the list stays empty, and whether this forces picture mode is
        // decided by AndroidUtils.isInList alone.
        if (mDWContext.mConfigAdapter != null) {
            picModeBizCodeStr = mDWContext.mConfigAdapter.getConfig("", "usePicModeBizCodeList", "");
        }
        if (AndroidUtils.isInList(mDWContext.mFrom, picModeBizCodeStr)) {//是否可强制变成图片模式，使用图片代替视频
            // This writes into params itself, so the forced PIC type is what setup sees.
            params.mDWInstanceType = DWInstanceType.PIC;
        }
        //注意： initPicMode 与 initViewMode 应放到mDWContext 信息设置完成，只有再执行
        mDWContext.setInstanceType(params.mDWInstanceType);
        mDWContext.setSourcePageName(params.mSourcePageName);
        // All three conditions are needed for the touch-forwarding root. Otherwise a plain
        // FrameLayout is used and mIsPanoVideo stays false.
        if (params.mUsePanoApiDirectly && (mDWContext.mPanoType == 1 || mDWContext.mPanoType == 2) && params.mPanoVideoListener != null) {
            initPanoViewAndUtils(params);
        } else {
            mRootView = new FrameLayout(mDWContext.getActivity());
        }

        // Defaults to BEFORE when params leave it null.
        mDWLifecycleType = params.mDWLifecycleType == null ? DWLifecycleType.BEFORE : params.mDWLifecycleType;

        // Empty hook for subclasses. It runs after the context and root view exist but before the
        // play token is made and before setup.
        initAdapter(params);

        mDWContext.genPlayToken();

        // Without a config params adapter, the utdid stays empty. The run id then starts with "_".
        String utdid = "";
        if (mDWContext.mConfigParamsAdapter != null) {
            utdid = mDWContext.mConfigParamsAdapter.getUtdid(mDWContext.getActivity());
        }
        // Instant seeking and the play-rate button are switched on unconditionally. The Builder's
        // instant-seeking value is not read here.
        mDWContext.setInstantSeekingEnable(true);
        mDWContext.setPlayRateBtnEnable(true);//open or close play rate button on panel  播放速率按钮是否开启

        // The run id is the utdid, an underscore and the current time in milliseconds. For
        // example, utdid "u1" at time 123 gives "u1_123".
        mDWContext.setRID(utdid + "_" + System.currentTimeMillis());
        // The host's pauseInBackground choice is applied only when the config allows it. Otherwise
        // the context keeps its own setting.
        if (mDWContext.mConfigAdapter != null && AndroidUtils.parseBoolean(mDWContext.mConfigAdapter.getConfig("DWInteractive",
                "pauseInBackground", "true"))) {
            mDWContext.setPauseInBackground(params.mPauseInBackground);
        }
        // Runs setup last, so by the time create returns, mSetup is already true.
        setup(params);
    }

    protected void initAdapter(DWPerformaceParams params) {

    }

    /**
     * 初始化播放器的逻辑
     */
    public void setup(DWPerformaceParams params) {
        //标记已初始化，之后部分参数不可再修改
        mSetup = true;
        // checkParams fills in defaults and may derive the video id from the URL. A false result
        // is only logged and setup still continues. Debuggable builds log the UT parameters, other
        // builds log the video URL.
        if (!checkParams()) {
            if (DWSystemUtils.isApkDebuggable()) {
                StringBuilder utParams = new StringBuilder(20);
                if (mDWContext.getUTParams() != null) {
                    for (Map.Entry<String, String> param : mDWContext.getUTParams().entrySet()) {
                        utParams.append(param.getKey()).append("=").append(param.getValue()).append(";");
                    }
                }
                if (mDWContext != null) {
                    DWLogUtils.e(mDWContext.mTlogAdapter, " please set mBizCode , mVideoSource and  mVideoUrl parameters" + utParams);                }
            } else {
                if (mDWContext != null) {
                    DWLogUtils.e(mDWContext.mTlogAdapter, "  please set mBizCode , mVideoSource and  mVideoUrl parameters" + mDWContext.mPlayContext.getVideoUrl());                }
            }
        }
        // UT parameters are built after checkParams, so they pick up its defaults, such as the
        // "default" biz code.
        initUTParams(params);
        initPlayExpUTParams(params);
        // Only VIDEO and PIC build a controller. Any other instance type leaves the root view
        // empty.
        switch (mDWContext.getInstanceType()) {
            case VIDEO:
                initVideoMode();
                break;
            case PIC:
                initPicMode();
                break;
        }
    }

    /**
     * 设置视频播放URL，直播、点播都需要设置此参数，点播也可设置videoId、videoSource等参数
     *
     * @param videoUrl
     */
    public void setVideoUrl(String videoUrl) {
        //若已经初始化播放，则不允许替换
        if (mSetup) {
            // Ignored after setup. Because the constructor runs setup, this only matters for a
            // subclass that overrides or delays it.
            return;
        }
        mDWContext.mPlayContext.setVideoUrl(videoUrl);
    }

    /**
     * 直播的媒体文件请求URL
     *
     * @return 直播的媒体文件请求URL
     */
    public String getMediaPlayUrl() {
        // Returns an empty string, not null, when either context is missing.
        if (mDWContext != null && mDWContext.mPlayContext != null) {
            return mDWContext.mPlayContext.getVideoUrl();
        }
        return "";
    }

    /**
     * 渲染到出首帧，然后暂停，等trigger时，触发自动播
     */
    public void prepareToFirstFrame() {
        // Needs both setup and an existing video controller. In picture mode nothing happens.
        if (!mSetup) {
            return;
        }
        if (mDWHighPerformanceVideoController != null) {
            mDWHighPerformanceVideoController.prepareToFirstFrame();
        }
    }

    /**
     * 设置画面填充模式，DW_CENTER_CROP图像等比例缩放并裁剪至窗口满屏；DW_FIT_CENTER图片居中显示；
     * DW_BEST_FIT_CENTER图片以窗口的最佳适合点居中；DW_FIT_XY图片进行拉伸或压缩以完全适合窗口
     *
     * @param aspectRatio 图像的缩放模式
     */
    public void setVideoAspectRatio(DWAspectRatio aspectRatio) {
        // A null ratio is ignored, so the current ratio stays.
        if (mDWContext == null || aspectRatio == null) {
            return;
        }
        mDWContext.setVideoAspectRatio(aspectRatio);
    }

    /**
     * 设置 高性能播放窗口是否需要循环播放，直播 ，点播均可生效
     *
     * @param isLoop
     */
    public void setVideoLoop(boolean isLoop) {
        // Looping is stored on the context and also pushed to a live controller, so both current
        // and later playback use it.
        if (mDWContext != null) {
            mDWContext.setLooping(isLoop);
        }
        if (mDWHighPerformanceVideoController != null) {
            mDWHighPerformanceVideoController.setVideoLoop(isLoop);
        }
    }

    /**
     * @param fov       视域
     * @param latitude  纬度
     * @param longitude 经度
     */
    public void setFov(float fov, float latitude, float longitude) {
        // Requires the video controller and the video object behind it. MyPanoVideoPlayer routes
        // the panoramic helper's calls through here.
        if (mDWHighPerformanceVideoController == null || mDWContext.getVideo() == null) {
            return;
        }
        mDWContext.getVideo().setFov(fov, latitude, longitude);
    }

    /**
     * 360全景播放，刷新视频画面
     */
    public void refreshScreen() {
        // Does nothing until the video object exists, which is why the panoramic helper can call
        // it at any time.
        if (mDWHighPerformanceVideoController == null || mDWContext.getVideo() == null) {
            return;
        }
        mDWContext.getVideo().refreshScreen();
    }

    /**
     * 根据3D点计算对应的2D坐标
     *
     * @return 返回一个List数组，包含对应的2D坐标
     */
    public List<HitTestResult> hitTest(List<HitTestRequest> requestList) {
        // Returns null, not an empty list, while there is no video controller or video object.
        if (mDWHighPerformanceVideoController == null || mDWContext.getVideo() == null) {
            return null;
        }
        return mDWContext.getVideo().hitTest(requestList);
    }
    /**
     * Switches between picture and video at runtime. Asking for the current type does nothing, and
     * a biz code in the forced-picture list blocks switching in both directions.
     */
    public void setInstanceType(DWInstanceType dwInstanceType) {
        if (dwInstanceType == mDWContext.getInstanceType()) {
            return;
        }
        String picModeBizCodeStr = "";//是否使用图片模式
        if (mDWContext.mConfigAdapter != null) {
            picModeBizCodeStr = mDWContext.mConfigAdapter.getConfig("", "usePicModeBizCodeList", "");
        }
        if (AndroidUtils.isInList(mDWContext.mFrom, picModeBizCodeStr)) {//是否可强制变成图片模式，使用图片代替视频
            return;
        }
        // Going from picture to video adds the video view at index 0 beneath the picture. The
        // picture view is not hidden here; onLifecycleChanged controls its visibility.
        if (mDWContext.getInstanceType() == DWInstanceType.PIC && dwInstanceType == DWInstanceType.VIDEO) {
            mDWContext.setInstanceType(DWInstanceType.VIDEO);
            initVideoMode();
        } else if (mDWContext.getInstanceType() == DWInstanceType.VIDEO && dwInstanceType == DWInstanceType.PIC) {
            mDWContext.setInstanceType(DWInstanceType.PIC);
            // The picture controller is built only once. When it already exists, the video
            // controller is set back to the BEFORE lifecycle instead of building a new one.
            if (mDWPicController == null) {
                initPicMode();
            } else {
                mDWHighPerformanceVideoController.setLifecycleType(DWLifecycleType.BEFORE);
            }
        }
    }

    /**
     * Read straight from the context, so it reflects switches made through setInstanceType.
     */
    public DWInstanceType getInstanceType() {
        return mDWContext.getInstanceType();
    }

    /**
     * This setter, like the vid, source, biz code, scene and user setters below, only works before
     * setup. After setup it returns without doing anything.
     */
    public void setInteractiveID(long interactiveID) {
        if (mSetup) {
            return;
        }
        this.mDWContext.mInteractiveId = interactiveID;
    }

    /**
     * Updates both copies of the vid so the player and the UT helpers agree.
     */
    public void setVideoID(String vid) {
        if (mSetup) {
            return;
        }
        this.mDWContext.mVideoId = this.mDWContext.mPlayContext.mVideoId = vid;
    }

    /**
     * Keeps the context and play-context sources in step, like the constructor does.
     */
    public void setVideoSource(String videoSource) {
        if (mSetup) {
            return;
        }
        this.mDWContext.mVideoSource = this.mDWContext.mPlayContext.mVideoSource = videoSource;
    }

    public void setBizCode(String fromName) {
        if (mSetup) {
            return;
        }
        // Unlike the constructor, this writes only the DWContext copy of the biz code.
        this.mDWContext.mFrom = fromName;
    }

    public void setScene(String from) {
        if (mSetup) {
            return;
        }
        mDWContext.mScene = from;
    }

    public void setUserID(long userID) {
        if (mSetup) {
            return;
        }
        this.mDWContext.mUserId = userID;
    }

    /**
     * 强制设置用户id，不受初始化状态限制
     * @param userID 用户id
     */
    public void forceSetUserId(long userID) {
        // Not guarded by mSetup. The userId already merged into the UT parameters during setup is
        // not rebuilt here.
        this.mDWContext.mUserId = userID;
    }

    /**
     * 是否需要通能关闭UT打点
     *
     * @param needCloseUT true 关闭，flase不关闭
     */
    public void setNeedCloseUT(boolean needCloseUT) {
        // Not guarded by mSetup, so the UT switch can change at any time.
        this.mDWContext.setNeedCloseUT(needCloseUT);
    }

    /**
     * Always records the new size. The normal size is updated only when the context is not
     * floating, so a floating window does not overwrite it.
     */
    public void setFrame(int width, int height) {
        mDWContext.mWidth = width;
        mDWContext.mHeight = height;
        if (!mDWContext.isFloating()) {
            mDWContext.mNormalWidth = width;
            mDWContext.mNormalHeight = height;
        }
        if (mDWHighPerformanceVideoController == null) {
            return;
        }
        if (mRootView == null) {
            return;
        }
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(mDWContext.mWidth, mDWContext.mHeight);
        // If the video view was detached, it is added back with the new size. Otherwise its
        // existing layout params are resized in place.
        if (mDWHighPerformanceVideoController.getView().getParent() == null) {
            mRootView.addView(mDWHighPerformanceVideoController.getView(), videoParams);
        } else {
            mDWHighPerformanceVideoController.getView().getLayoutParams().width = mDWContext.mWidth;
            mDWHighPerformanceVideoController.getView().getLayoutParams().height = mDWContext.mHeight;
        }
        if (mRootView != null) {
            // The layout request is posted so that it runs later on the UI thread. The null check
            // covers a destroy that happens in between.
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    if (mRootView != null)
                        mRootView.requestLayout();
                }
            });
        }
    }

    public void setVideoBackgroundColor(int color) {
        if (mDWHighPerformanceVideoController != null) {
            mDWHighPerformanceVideoController.setVideoBackgroundColor(color);
        }
    }

    /**
     * 设置统一utParams  UT公参，需按照规范设置,有些页面switch切换 ，更新对应的UT信息，可调用此接口。
     *
     * @param utParams
     */
    public void addUtParams(HashMap<String, String> utParams) {
        // Passes the map to DWContext.addUtParams unchanged, with no null check here; this is how
        // callers update UT data when a page switches.
        mDWContext.addUtParams(utParams);
    }

    public void addCustomParams(HashMap<String, String> utParams) {
        mDWContext.addCustomParams(utParams);
    }

    /**
     * 设置网络请求超时时间
     *
     * @param connectionTimeout 设置网络请求超时时间 连接建立时间
     */
    public void setConnectTimeout(int connectionTimeout) {
        mDWContext.mConnectTimeout = connectionTimeout;
    }

    /**
     * 设置网络请求超时时间
     *
     * @param readTimeout 设置网络请求超时时间 数据接收时间
     */
    public void setReadTimeout(int readTimeout) {
        mDWContext.mReadTimeout = readTimeout;
    }

    /**
     * 网络请求失败重试的次数
     *
     * @param retryTime 网络请求失败重试的次数
     */
    public void setRetryTime(int retryTime) {
        mDWContext.mRetryTime = retryTime;
    }

    public void addPlayExpUtParams(HashMap<String, String> utParams) {
        mDWContext.addPlayExpUtParams(utParams);
    }

    /**
     * Skipped when the builder supplied no play-experience parameters.
     */
    public void initPlayExpUTParams(DWPerformaceParams mPlayerParams) {
        if (null != mPlayerParams.mPlayExpUtParams) {
            mDWContext.addPlayExpUtParams(mPlayerParams.mPlayExpUtParams);
        }
    }

    /**
     * Builds the base UT map. For example, biz code "Detail", vid "123" and source "src" give page
     * "detail", video_id "123", videoSource "src", mediaType "1" and playerScene
     * "highPerformance".
     */
    private void initUTParams(DWPerformaceParams mPlayerParams) {
        Map<String, String> params = new HashMap<String, String>();
        if (mDWContext.mInteractiveId != -1) {
            params.put("interactId", "" + mDWContext.mInteractiveId);
        }
        if (mDWContext.mUserId != -1) {
            params.put("userId", String.valueOf(mDWContext.mUserId));
        }
        if (!TextUtils.isEmpty(mDWContext.mFrom)) {
            params.put("page", mDWContext.mFrom.toLowerCase());
        }
        if (!TextUtils.isEmpty(mDWContext.mContentId)) {
            params.put("contentId", mDWContext.mContentId);
        }
        // String concatenation turns a null vid or source into the text "null", so these keys are
        // always present.
        params.put("video_id", "" + mDWContext.mVideoId);
        params.put("videoSource", "" + mDWContext.mVideoSource);

        params.put("mediaType", "1");
        params.put("playerScene", "highPerformance");

        // Builder parameters go in last, so they override the generated keys.
        if (mPlayerParams.mUtParams != null) {
            params.putAll(mPlayerParams.mUtParams);
        }
        mDWContext.addUtParams(params);
    }

    /**
     * 初始化图片模式，即封面图片
     */
    private void initPicMode() {
        // The picture view is appended at the end of the root. The video view is always inserted
        // at index 0, so the picture covers the video while it is visible.
        mDWContext.setInstanceType(DWInstanceType.PIC);
        mDWPicController = new DWPicController(mDWContext);
        // Applies a click listener that was set before this controller existed.
        mDWPicController.setPicViewClickListener(mPicViewClickListener);
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(mDWContext.mWidth, mDWContext.mHeight);
        mRootView.addView(mDWPicController.getView(), videoParams);
    }

    private void destroyPicMode() {
        // Does nothing when there is no controller or it has no view. Otherwise it hides the view
        // and destroys the controller before dropping the reference.
        if (mDWPicController != null && mDWPicController.getView() != null) {
            mDWPicController.getView().setVisibility(View.GONE);
            mDWPicController.destroy();
            mDWPicController = null;
        }
    }


    /**
     * 初始化视频模式，视频
     */
    private void initVideoMode() {
        // Creates the controller only once, so switching back to video reuses the existing one.
        mDWContext.setInstanceType(DWInstanceType.VIDEO);
        if (mDWHighPerformanceVideoController == null) {
            mDWHighPerformanceVideoController = new DWHighPerformanceVideoController(mDWContext);
            if (mExternFirstRenderAdapter != null) {
                // Hands over a first-render adapter given before video mode existed, then clears
                // the stash so it is not applied twice.
                mDWHighPerformanceVideoController.setFirstRenderAdapter(mExternFirstRenderAdapter);
                mExternFirstRenderAdapter = null;
            }
            FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(mDWContext.mWidth, mDWContext.mHeight);
            // Index 0 puts the video underneath any picture view already in the root.
            mRootView.addView(mDWHighPerformanceVideoController.getView(), 0, videoParams);
            // Registers this instance as a video lifecycle listener, which is how the onVideo
            // callbacks below get their events.
            mDWContext.getVideo().registerIVideoLifecycleListener(this);
            if (mRootViewClickListener != null)
                mDWHighPerformanceVideoController.setRootViewClickListener(mRootViewClickListener);
            // Subscribes this instance to controller lifecycle changes, which onLifecycleChanged
            // turns into picture visibility.
            mDWHighPerformanceVideoController.registerLifecycle(this);
        }
    }

    private void destroyVideoMode() {
        if (mDWHighPerformanceVideoController != null) {
            mRootView.removeView(mDWHighPerformanceVideoController.getView());
            mDWHighPerformanceVideoController.destroy();
            mDWHighPerformanceVideoController = null;
        }
    }

    private boolean checkParams() {
        // Missing required values are only logged, and the defaults below are filled in.
        if (TextUtils.isEmpty(mDWContext.mFrom) || TextUtils.isEmpty(mDWContext.mVideoSource) || TextUtils.isEmpty(mDWContext.mVideoId)) {
            DWLogUtils.e("TBDWInstance", "缺少必填参数 bizCode、videoSource、videoId！！");
        }
        // An empty biz code becomes "default", which is what initUTParams later lowercases as the
        // page.
        if (TextUtils.isEmpty(mDWContext.mFrom)) {
            mDWContext.mFrom = "default";
        }
        if (TextUtils.isEmpty(mDWContext.mVideoSource)) {
            mDWContext.mPlayContext.mVideoSource = mDWContext.mVideoSource = "TBVideo";
        }
        // Tries to derive a missing vid from the URL file name, but only for the default source
        // set just above. For example, path "/v/abc123.mp4" gives lastSplit 2 and extentStart 9,
        // so the vid becomes "abc123".
        if (!TextUtils.isEmpty(mDWContext.mPlayContext.getVideoUrl())
                && TextUtils.isEmpty(mDWContext.getVideoId())
                && "TBVideo".equals(mDWContext.getVideoSource())) {//如果videoid为空，同时为TBVideo，尝试从URL中解析videoid
            try {
                URI uri = new URI(mDWContext.mPlayContext.getVideoUrl());
                String fullPath = uri.getRawPath();
                int lastSplit = fullPath.lastIndexOf('/');
                int extentStart = fullPath.lastIndexOf('.');
                // Needs a slash, a dot and a non-empty name between them. For example, "/v/.mp4"
                // is skipped because the dot sits right after the slash.
                if (lastSplit >= 0 && extentStart >= 0 && (lastSplit + 1) < fullPath.length() && extentStart > (lastSplit + 1)) {
                    mDWContext.mVideoId = mDWContext.mPlayContext.mVideoId = fullPath.substring(lastSplit + 1, extentStart);
                }
            } catch (Exception e) {

            }
        }

        // True only when a vid is known at this point, either given or derived.
        return !TextUtils.isEmpty(mDWContext.mVideoId);
    }

    /**
     * Null before video mode and after destroy.
     */
    public String getVideoToken() {
        if (mDWHighPerformanceVideoController != null) {
            return mDWHighPerformanceVideoController.getVideoToken();
        }
        return null;
    }

    /**
     * 设置提前完成的监听
     *
     * @param preComplete 如果preComplete！=null时，如果当前播放位置超过preComplete的开始时间，
     *                    则认为播放完成。
     */
    public void setIVideoPreCompleteListener(IDWVideoPreCompleteListener preComplete) {
        // A null listener is ignored. Registering before the video object exists silently does
        // nothing, so call this after setup in video mode.
        if (mDWContext != null && mDWContext.getVideo() != null) {
            if (preComplete != null) {
                mDWContext.getVideo().registerIVideoPreCompleteListener(preComplete);
            }
        }
    }

    /**
     * 设置循环播放时，视频播放完成的事件通知
     */
    public void setIVideoLoopCompleteListener(IDWVideoLoopCompleteListener loopListener) {
        if (mDWContext != null && mDWContext.getVideo() != null) {
            if (loopListener != null) {
                mDWContext.getVideo().registerIVideoLoopCompleteListener(loopListener);
            }
        }
    }

    /**
     * 卸载设置的循环监听器，实现的是setIVideoLoopCompleteListener方法
     *
     * @param loopListener
     */
    public void unsetIVideoLoopCompleteListener(IDWVideoLoopCompleteListener loopListener) {
        // Mirrors the register call and has the same conditions. It does nothing without a video
        // object or with a null listener.
        if (mDWContext != null && mDWContext.getVideo() != null) {
            if (loopListener != null) {
                mDWContext.getVideo().unregisterIVideoLoopCompleteListener(loopListener);
            }
        }
    }


    /********************************************* public 方法 **************************************************/
    public void setRootViewClickListener(IDWRootViewClickListener clickListener) {
        // Stored first, so initVideoMode can apply it to a controller created later.
        mRootViewClickListener = clickListener;
        if (mDWHighPerformanceVideoController != null) {
            mDWHighPerformanceVideoController.setRootViewClickListener(mRootViewClickListener);
        }
    }

    public void setPicViewClickListener(IDWRootViewClickListener picViewClickListener) {
        // Stored for a later initPicMode, and pushed at once to an existing picture controller.
        mPicViewClickListener = picViewClickListener;
        if (mDWPicController != null) {
            mDWPicController.setPicViewClickListener(mPicViewClickListener);
        }
    }

    public void setVideoLifecycleListener(IDWVideoLifecycleListener videoLifecycleListener) {
        mVideoLifecycleListener = videoLifecycleListener;
    }

    public void setVideoLifecycleListener2(IDWVideoLifecycleListener2 videoLifecycleListener) {
        mVideoLifecycleListener2 = videoLifecycleListener;
    }

    public void setVideoPlayTimeListener(IDWVideoPlayTimeListener playTimeListener) {
        mVideoPlayTimeListener = playTimeListener;
    }

    /**
     * 设置图片地址
     *
     * @param url
     */
    public void setPicModeUrl(String url) {
        // Only works in picture mode, while a picture controller exists.
        if (null != mDWPicController) {
            mDWPicController.setPicUrl(url);
        }
    }

    /**
     * 设置图片填充模式
     *
     * @param scaleType
     */
    public void setPicModeScaleType(ImageView.ScaleType scaleType) {
        if (null != mDWPicController) {
            mDWPicController.setPicScaleType(scaleType);
        }
    }

    /**
     * 设置是否需要手势触发全局事件，点击、双击、滑动
     *
     * @param isNeedGesture
     */
    public void setNeedGesture(boolean isNeedGesture) {
        // Passes the flag to DWContext.setNeedGesture. It is guarded only by a null check on the
        // context.
        if (mDWContext != null) {
            mDWContext.setNeedGesture(isNeedGesture);
        }
    }


    /********************************************* video 方法 **************************************************/
    public void seekTo(int millisecond) {
        if (mDWHighPerformanceVideoController == null) {
            return;
        }
        mDWHighPerformanceVideoController.seekTo(millisecond);
    }

    /**
     * Passes showTransition as false to the controller's three-argument seekTo.
     */
    public void seekTo(int millisecond, boolean play) {
        if (mDWHighPerformanceVideoController == null) {
            return;
        }
        mDWHighPerformanceVideoController.seekTo(millisecond, play, false);
    }

    public void seekTo(int millisecond, boolean play, boolean showTransition) {
        if (mDWHighPerformanceVideoController == null) {
            return;
        }
        mDWHighPerformanceVideoController.seekTo(millisecond, play, showTransition);
    }

    /**
     * Dropped if called before the video controller exists.
     */
    public void setIVideoSeekCompleteListener(IDWVideoSeekCompleteListener videoSeekCompleteListener) {
        if (mDWHighPerformanceVideoController == null) {
            return;
        }
        mDWHighPerformanceVideoController.setIVideoSeekCompleteListener(videoSeekCompleteListener);
    }

    /**
     * 重新播放
     */
    public void replay() {
        if (mDWHighPerformanceVideoController == null) {
            return;
        }
        mDWHighPerformanceVideoController.replay();
    }

    public void preDownload(int duration) {
        if (mDWHighPerformanceVideoController == null) {
            return;
        }
        mDWHighPerformanceVideoController.preDownload(duration);
    }

    /**
     * 开始播放视频
     */
    public void start() {
        // Like the other playback calls, this does nothing in picture mode or after destroy.
        if (null != mDWHighPerformanceVideoController)
            mDWHighPerformanceVideoController.startVideo();
    }

    /**
     * 预加载视频 后续调用play方法会直接播放
     */
    public void asyncPrepareVideo() {
        if (null != mDWHighPerformanceVideoController) {
            mDWHighPerformanceVideoController.asyncPrepareVideo();
        }
    }

    public void setIDWMutedChangeListener(IDWMutedChangeListener mutedChangeListener) {
        if (mDWHighPerformanceVideoController != null) {
            mDWHighPerformanceVideoController.setIDWMutedChangeListener(mutedChangeListener);
        }
    }

    /**
     * 播放视频
     */
    public void playVideo() {
        if (null != mDWHighPerformanceVideoController) {
            mDWHighPerformanceVideoController.playVideo();
        }
    }

    /**
     * 暂停播放视频
     */
    public void pauseVideo() {
        if (null != mDWHighPerformanceVideoController) {
            mDWHighPerformanceVideoController.pauseVideo();
        }
    }

    /**
     * 关闭播放视频
     */
    public void closeVideo() {
        if (null != mDWHighPerformanceVideoController) {
            mDWHighPerformanceVideoController.closeVideo();
        }
    }

    /**
     * 是否是静音播放
     *
     * @return
     */
    public boolean isMute() {
        if (mDWContext != null) {
            return mDWContext.isMute();
        }
        return false;
    }

    /**
     * 获取视频播放状态
     *
     * @return
     */
    public int getVideoState() {
        // Returns 0 while the video object is missing, with no check on the controller itself.
        if (mDWContext.getVideo() == null) {
            return 0;
        }
        return mDWContext.getVideo().getVideoState();
    }

    public int getCurrentPosition() {
        // Returns 0 while there is no controller or video object.
        if (mDWHighPerformanceVideoController == null || mDWContext.getVideo() == null) {
            return 0;
        }

        return mDWContext.getVideo().getCurrentPosition();
    }

    /**
     * 是否在播放中
     *
     * @return
     */
    public boolean isPlaying() {
        if (null != mDWHighPerformanceVideoController) {
            return mDWHighPerformanceVideoController.isPlaying();
        }
        return false;
    }

    /**
     * 设置播放静音
     *
     * @param isMute
     */
    public void mute(boolean isMute) {
        // The flag is stored on the context whether or not a controller exists, and is also
        // applied to a live controller.
        mDWContext.mute(isMute);
        if (null != mDWHighPerformanceVideoController) {
            mDWHighPerformanceVideoController.mute(isMute);
        }
    }

    /**
     * 播放速率 变更
     *
     * @param playRate 取值范围 0.5～2.0
     */
    public void setPlayRate(float playRate) {
        if (null != mDWHighPerformanceVideoController) {
            mDWHighPerformanceVideoController.setPlayRate(playRate);
        }
    }

    /**
     * Always false for this instance.
     */
    public boolean isFullScreen() {
        return false;
    }

    /**
     * 获取播放器的根View
     *
     * @return
     */
    public ViewGroup getView() {
        // Null after destroy. Hosts must remove it from their layout themselves.
        return mRootView;
    }

    /**
     * 销毁播放
     */
    public void destroy() {
        // Tears down in order: the pano helper first, so touches stop reaching it, then the video
        // controller, the picture controller and the context. Repeat calls return early.
        if (mDestroy) {
            return;
        }
        destroyPanoViewAndUtils();
        mDestroy = true;
        if (mDWHighPerformanceVideoController != null) {
            mDWHighPerformanceVideoController.destroy();
            mDWHighPerformanceVideoController = null;
        }
        destroyPicMode();
        if (mDWContext != null) {
            mDWContext.destroy();
        }
        mRootView = null;
    }

    /**********************************************  lifecycle listener  *******************************************************/

    @Override
    public void onVideoStart() {
        // Each callback below forwards to the first listener, then to the second, skipping any
        // slot that is null.
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoStart();
        }
        if (mVideoLifecycleListener2 != null) {
            mVideoLifecycleListener2.onVideoStart();
        }
    }

    @Override
    public void onVideoPause(boolean userOperation) {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoPause(userOperation);
        }
        if (mVideoLifecycleListener2 != null) {
            mVideoLifecycleListener2.onVideoPause(userOperation);
        }
    }

    @Override
    public void onVideoPlay() {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoPlay();
        }
        if (mVideoLifecycleListener2 != null) {
            mVideoLifecycleListener2.onVideoPlay();
        }
    }

    @Override
    public void onVideoSeekTo(int i) {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoSeekTo(i);
        }
        if (mVideoLifecycleListener2 != null) {
            mVideoLifecycleListener2.onVideoSeekTo(i);
        }
    }

    @Override
    public void onVideoPrepared(Object mediaplayer) {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoPrepared(mediaplayer);
        }
        if (mVideoLifecycleListener2 != null) {
            mVideoLifecycleListener2.onVideoPrepared(mediaplayer);
        }
    }

    @Override
    public void onVideoError(Object mediaPlay, int what, int extra) {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoError(mediaPlay, what, extra);
        }
        if (mVideoLifecycleListener2 != null) {
            mVideoLifecycleListener2.onVideoError(mediaPlay, what, extra);
        }
    }

    @Override
    public void onVideoInfo(Object mediaPlay, long what, long extra, long action, Object p) {
        if (mVideoLifecycleListener != null) {
            // The older listener gets the codes cast to int, so values beyond int range are
            // truncated. The newer listener gets the full longs plus action and payload.
            mVideoLifecycleListener.onVideoInfo(mediaPlay, (int) what, (int) extra);
        }
        if (mVideoLifecycleListener2 != null) {
            mVideoLifecycleListener2.onVideoInfo(mediaPlay, what, extra, action, p);
        }
        //接口不传递具体的平台，目前用id判断。
        if ((what == 11000 || what == 3) && mIsPanoVideo) {
            mPanoVideoUtils.update();
        }
    }

    /**
     * Null while there is no video controller.
     */
    public Map<String, String> getPlayerQos() {
        if (null != mDWHighPerformanceVideoController) {
            return mDWHighPerformanceVideoController.getPlayerQos();
        }
        return null;
    }

    @Override
    public void onVideoComplete() {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoComplete();
        }
        if (mVideoLifecycleListener2 != null) {
            mVideoLifecycleListener2.onVideoComplete();
        }
    }

    @Override
    public void onVideoClose() {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoClose();
        }
        if (mVideoLifecycleListener2 != null) {
            mVideoLifecycleListener2.onVideoClose();
        }
    }

    @Override
    public void onVideoScreenChanged(DWVideoScreenType currentScreenType) {
        // Only the first listener has screen callbacks. NORMAL maps to onVideoNormalScreen and
        // every other type maps to onVideoFullScreen.
        if (mVideoLifecycleListener != null) {
            if (currentScreenType == DWVideoScreenType.NORMAL) {
                mVideoLifecycleListener.onVideoNormalScreen();
            } else {
                mVideoLifecycleListener.onVideoFullScreen();
            }
        }
    }

    @Override
    public void onVideoProgressChanged(int currentPosition, int bufferPosition, int totalDuration) {
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoProgressChanged(currentPosition, bufferPosition, totalDuration);
        }
        if (mVideoLifecycleListener2 != null) {
            mVideoLifecycleListener2.onVideoProgressChanged(currentPosition, bufferPosition, totalDuration);
        }
        // Reports -1 as the play time when no controller exists. Otherwise it reports the
        // controller's total play time.
        if (mVideoPlayTimeListener != null) {
            long playTime = -1;
            if (null != mDWHighPerformanceVideoController) {
                playTime = mDWHighPerformanceVideoController.getTotalPlayTime();
            }
            mVideoPlayTimeListener.onVideoPlayTimeChanged(playTime);
        }
    }

    public void setPicImageView(ImageView imageView) {
        // Ignored when the image view is null or there is no picture controller.
        if (null != imageView && null != mDWPicController) {
            mDWPicController.setPicImageView(imageView);
        }
    }

    @Override
    public void onLifecycleChanged(DWLifecycleType dwLifecycleType) {
        // MID hides the cover picture so the video shows. BEFORE shows it again. Other lifecycle
        // types leave its visibility as it is.
        if (dwLifecycleType == DWLifecycleType.MID && null != mDWPicController) {
            mDWPicController.getView().setVisibility(View.INVISIBLE);
            return;
        } else if (dwLifecycleType == DWLifecycleType.BEFORE && null != mDWPicController) {
            mDWPicController.getView().setVisibility(View.VISIBLE);
        }
    }

    public void setUTParams(HashMap<String, String> params) {
        // Unlike addUtParams, this method checks for a null map and ignores it.
        if (null != mDWContext && params != null) {
            mDWContext.addUtParams(params);
        }
    }
    /**
     * 获取日志最终的token
     *
     * @return
     */
    public String getLogToken() {
        // Returns the token made by genPlayToken in the constructor.
        if (mDWContext != null) {
            return mDWContext.getPlayToken();
        }
        return null;
    }

    /**
     * 获取视频时长
     *
     * @return
     */
    public long getDuration() {
        // Returns 0 until the video object exists. The width and height getters below do the same.
        if (mDWContext != null && mDWContext.getVideo() != null) {
            return mDWContext.getVideo().getDuration();
        }
        return 0;
    }

    /**
     * 获取视频宽
     *
     * @return
     */
    public int getVideoWidth() {
        if (mDWContext != null && mDWContext.getVideo() != null) {
            return mDWContext.getVideo().getVideoWidth();
        }
        return 0;
    }

    /**
     * 获取视频高
     *
     * @return
     */
    public int getVideoHeight() {
        if (mDWContext != null && mDWContext.getVideo() != null) {
            return mDWContext.getVideo().getVideoHeight();
        }
        return 0;
    }

    /**
     * 自定义首帧渲染时间回调
     */
    public void setFirstRenderAdapter(FirstRenderAdapter listener) {
        // A non-null adapter also switches on committing user data at first frame. A null adapter
        // switches that off.
        if (null != mDWContext) {
            if (null != listener) {
                mDWContext.setNeedCommitUserToFirstFrame(true);
            } else {
                mDWContext.setNeedCommitUserToFirstFrame(false);
            }
        }
        // Goes straight to a live controller. Otherwise it is stashed for initVideoMode, and
        // passing null clears the stash.
        if (null != mDWHighPerformanceVideoController) {
            mDWHighPerformanceVideoController.setFirstRenderAdapter(listener);
        } else {
            mExternFirstRenderAdapter = listener;
        }
    }
    /**
     * Does nothing without a video controller.
     */
    public void switchPlayerScene(String playScenes, boolean isMute, HashMap<String, String> utParams) {
        if (null != mDWHighPerformanceVideoController) {
            // With null UT params, the context's current UT map is sent. If the context has none,
            // the call is dropped.
            if (null == utParams) {
                Map<String, String> params = mDWContext.getUTParams();
                if (null != params) {
                    mDWHighPerformanceVideoController.switchPlayerScene(playScenes, isMute, params);
                }
            } else {
                // Given parameters are first merged into the context, but the controller receives
                // only the given map.
                if (null != mDWContext && utParams != null) {
                    mDWContext.addUtParams(utParams);
                }
                mDWHighPerformanceVideoController.switchPlayerScene(playScenes, isMute, utParams);
            }
        }
    }
    /**
     * Two keys are handled locally before the whole map is forwarded. "updatePlayEx" stores a
     * non-empty value, and "enterFloating" sets floating only for "1", so any other value clears
     * it.
     */
    public void callWithMsg(Map<String, String> params) {
        if (params == null) return;
        Log.e("AVSDK", "callWithMsg " + params);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if ("updatePlayEx".equals(key) && !TextUtils.isEmpty(value)) {
                mDWContext.mDynamicPlayEx = value;
            } else if ("enterFloating".equals(key)) {
                mDWContext.mIsFloat = "1".equals(value);
            }
        }
        if (null != mDWHighPerformanceVideoController) {
            mDWHighPerformanceVideoController.callWithMsg(params);
        }
    }
    /**
     * 添加全景看
     *
     * @param params
     */
    private void initPanoViewAndUtils(final DWPerformaceParams params) {
        // The panoramic root first gives each touch to PanoVideoUtils, then dispatches normally.
        // It always returns true so the gesture stream keeps arriving even when no child consumes
        // it.
        mRootView = new FrameLayout(mDWContext.getActivity()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if (mIsPanoVideo) {
                    mPanoVideoUtils.dispatchTouchEvent(ev);
                }
                super.dispatchTouchEvent(ev);
                return true;
            }
        };
        mIsPanoVideo = true;
        // Turns the resolved type back into the string the helper expects: 1 is "ERP", and 2 or
        // anything else is "EAC".
        String type = mDWContext.mPanoType == 1 ? "ERP" : "EAC";
        mPanoVideoListener = params.mPanoVideoListener;
        // Adapter through which the helper calls back into this instance's setFov, refreshScreen
        // and hitTest.
        mPanoVideoPlayer = new MyPanoVideoPlayer(this);
        mPanoVideoUtils = new PanoVideoUtils(mDWContext.getActivity(), type, mPanoVideoPlayer, mPanoVideoListener);
        // Panoramic mode forces center-crop, overriding any aspect ratio from the builder.
        mDWContext.setVideoAspectRatio(DWAspectRatio.DW_CENTER_CROP);
    }

    private void destroyPanoViewAndUtils() {
        // Clears the flag before destroying the helper, so touch and info callbacks stop using it.
        if (mIsPanoVideo && mPanoVideoUtils != null) {
            mIsPanoVideo = false;
            mPanoVideoPlayer = null;
            mPanoVideoUtils.destroy();
            mPanoVideoListener = null;
        }
    }


    public void setAnchorErpList(JSONObject anchorErpList) {
        // Ignored unless panoramic mode is active.
        if (mIsPanoVideo) {
            mPanoVideoUtils.setAnchorErpList(anchorErpList);
        }
    }

    /**
     * 设置全景视频空间位置
     * key=FOV 视域 key=latitude 纬度 key=longitude 经度
     *
     * @param spatialPosition
     */
    public void setFov(Map<String, String> spatialPosition) {
        // Requires video, panoramic mode and a non-empty map. The values are read as text under
        // the keys "FOV", "latitude" and "longitude", and the last argument to the helper is true.
        if (mDWHighPerformanceVideoController == null || mDWContext.getVideo() == null || !mIsPanoVideo || spatialPosition.size() <= 0) {
            return;
        }
        Map<String, String> sp = new HashMap<>();
        float fov = AndroidUtils.parseFloat(String.valueOf(spatialPosition.get("FOV")));
        float latitude = AndroidUtils.parseFloat(String.valueOf(spatialPosition.get("latitude")));
        float longitude = AndroidUtils.parseFloat(String.valueOf(spatialPosition.get("longitude")));

        mPanoVideoUtils.setFov(fov, latitude, longitude, true);
    }

    /**
     * 获取全景视频空间位置
     *
     * @return
     */
    public Map<String, String> getFov() {
        // Null outside panoramic mode or before the video exists.
        if (mDWHighPerformanceVideoController == null || mDWContext.getVideo() == null || !mIsPanoVideo) {
            return null;
        }

        return mPanoVideoUtils.getFov();
    }

    public void commitEndForMultiplexing() {
        if (null != mDWHighPerformanceVideoController) {
            mDWHighPerformanceVideoController.commitEndForMultiplexing();
        }
    }

    /**
     * Plain holder filled by the Builder and read once by the constructor. The defaults here apply
     * to any setter that is not called.
     */
    static class DWPerformaceParams {
        String mVideoUrl;
        Activity mContext;
        /**
         * Starts as INVALID, so userId is left out of UT parameters unless it is set.
         */
        long mUserId = INVALID;//用户id
        String mFrom;//业务code,必填, eg: TBDetail
        int mPanoEroMode = 0; //渲染方式 ，1 = ERP, 2 = EAC
        String mPanoTypeStr;
        boolean mUsePanoApiDirectly;
        PanoVideoListener mPanoVideoListener;
        int mStartPos = 0;
        String mVideoSource;//视频播放源 : TBVideo、Youku
        String mVideoId;//vid  点播的时候必填
        String mUsingInterface;//调用的接口，用于记录组件的使用情况
        String mScene;
        Map<String, String> mUtParams;//UTParams
        Map<String, String> mPlayExpUtParams;//播放UTParams
        IDWConfigAdapter mConfigAdapter;//config
        IDWConfigParamsAdapter mConfigParamsAdapter;
        IDWStabilityAdapter mDWAlarmAdapter;//报警
        IDWUserTrackAdapter mUTAdapter;//配置UT
        IDWFollowAdapter mFollowAdapter;
        IDWNetworkAdapter mNetworkAdapter;//配置网络
        IDWNetworkFlowAdapter mNetworkFlowAdapter;//网络流量
        IDWImageAdapter mImageAdapter;//配置图片加载
        /**
         * UT closing defaults to on, and the first-play UT defaults to on.
         */
        boolean mNeedCloseUT = true;//通能UT
        boolean mNeedFirstPlayUT = true;
        boolean mMute;//是否静音播放
        boolean mNeedVideoCache = false;//是否使用缓存
        boolean mNeedMSG = false;
        boolean mLoop;//是否循环播放
        boolean mMuteDisplay;//是否隐藏静音按钮
        boolean mMuteIconDisplay;//是否隐藏去掉音区域
        String mCid;
        String mContentId;
        boolean mLocalVideo;//是否是本地视频
        DWInstanceType mDWInstanceType = DWInstanceType.VIDEO;
        DWLifecycleType mDWLifecycleType;
        DWVideoScreenType mInitVideoScreenType = DWVideoScreenType.NORMAL;//默认进入全屏/和小窗
        IDWABTestAdapter mDWABTestAdapter;
        IDWVideoMeasureAdapter mDWVideoMeasureAdapter;
        String mSourcePageName;//如果有同层的视频需要播放，则需求此值
        String mVideoToken;
        Map<String, String> mHttpHeader = null; //播放地址的请求头
        IDWUserInfoAdapter mUserInfoAdapter;//获取用户信息时候用到
        DWVideoInfoData mVideoInfoData;
        //视频大小
        int mWidth;
        int mHeight;
        ITLogAdapter mDWTlogAdapter;
        public String mPlayScenes;
        boolean mInstantSeekingEnable; //是否支持transition动画
        DWAspectRatio mVideoAspectRatio;
        /**
         * Defaults to true, as does setBackgroundMode's documented default.
         */
        boolean mBackgroundMode = true; //退到后台是否黑屏 false 黑屏
        boolean mBackgroundVideo = false;//App 退到后台时，画面是否仍然显示
        org.json.JSONObject mMediaInfoParams;
        /**
         * -1 marks an unset volume. The constructor still passes it to setVolume.
         */
        float mVolume = -1;
        boolean mAudioOnly;
        boolean mPauseInBackground;//是不是home返回时暂停
    }

    /**
     * Bridges the panoramic helper to this instance. Width and height are read live from the
     * context, so they follow setFrame changes.
     */
    private class MyPanoVideoPlayer implements PanoVideoPlayer {
        private DWHighPerformaceInstance mPlayer;

        public MyPanoVideoPlayer(DWHighPerformaceInstance mPlayer) {
            this.mPlayer = mPlayer;
        }

        @Override
        public void setFov(float fov, float latitude, float longitude) {
            // Goes through the outer setFov, which returns without doing anything until a video
            // controller and video object exist.
            mPlayer.setFov(fov, latitude, longitude);
        }

        @Override
        public int getWidth() {
            return mPlayer.mDWContext.mWidth;
        }

        @Override
        public int getHeight() {
            return mPlayer.mDWContext.mHeight;
        }


        @Override
        public void refreshScreen() {
            mPlayer.refreshScreen();
        }

        @Override
        public List<HitTestResult> hitTest(List<HitTestRequest> requestList) {
            return mPlayer.hitTest(requestList);
        }

        public void destroy() {
            mPlayer = null;
        }
    }
}
