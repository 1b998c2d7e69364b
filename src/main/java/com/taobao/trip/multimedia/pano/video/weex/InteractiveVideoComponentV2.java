/*
 * Embeds a video player in a Weex list cell and reports the player's callbacks back to JavaScript
 * as events. String attributes are applied through setters into three model objects, and
 * initPlayer reads those objects when it builds the player. bindData finds the enclosing list
 * once. Each appear event registers for list scroll callbacks and renders the player. When
 * scrolling stops, a visible cell gets its controllers and may auto-play, while a cell that is no
 * longer visible hides its controllers and tears its player down. A main-looper Handler hides the
 * controllers five seconds after they were last shown or used, and every event carries its own
 * copy of the shared event parameters.
 */
package com.taobao.trip.multimedia.pano.video.weex;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.avplayer.DWAspectRatio;
import com.taobao.avplayer.DWInstanceType;
import com.taobao.avplayer.common.IDWMutedChangeListener;
import com.taobao.btrip.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.multimedia.fliggyplayer.ZenvelixPlayerType;
import com.taobao.trip.multimedia.fliggyplayer.ZenvelixVideoPlayer;
import com.taobao.trip.multimedia.fliggyplayer.IZenvelixVideoLifecycleListener;
import com.taobao.trip.multimedia.fliggyplayer.IZenvelixVideoLoopCompleteListener;
import com.taobao.trip.multimedia.utils.DWViewUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.OnWXScrollListener;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.list.WXListComponent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频播放控件
 */
public class InteractiveVideoComponentV2 extends WXComponent<FrameLayout> implements IZenvelixVideoLifecycleListener,
        IDWMutedChangeListener, OnWXScrollListener, IZenvelixVideoLoopCompleteListener {

    private static final String TAG = InteractiveVideoComponentV2.class.getSimpleName();

    /**
     * Message code for the delayed auto-hide of the controllers; it is removed before each
     * reschedule, so at most one hide is pending.
     */
    private static final int HIDE_CONTROLLER_MSG = 0;
    /**
     * Delay in milliseconds between the last controller interaction and the automatic hide.
     */
    private static final int CONTROLLER_DISMISS_TIME = 5000;
    private static final String HIV_ANDROID_ORANGE_GROUP = "hiv_android";

    /**
     * Nearest WXListComponent ancestor, looked up once in bindData; appear and scroll-listener
     * registration read it.
     */
    private WXListComponent mWxListComponent;
    /**
     * Built lazily by initPlayer, then destroyed and nulled by disappear and destroy, so every use
     * checks for null first.
     */
    private ZenvelixVideoPlayer mPlayer;
    private ProgressBar mProgressBar;
    private TickSeekBar mSeekBar;
    private View mSeekBarLayout;
    private ImageButton mPlayPauseButton;
    private ImageView mImageView;
    /**
     * Set by the JavaScript pause call and cleared by onVideoPlay; a scroll stop auto-plays only
     * while this is false.
     */
    private boolean mIsPause;
    private WXInteractiveModel mInteractiveModel = new WXInteractiveModel();
    private ShortVideoActivityInfo mActivityInfo = new ShortVideoActivityInfo();
    private ShortVideoDetailInfo mDetailInfo = new ShortVideoDetailInfo();
    /**
     * Wall-clock milliseconds taken at start or activity resume; onVideoInfo code 3 subtracts it
     * to get the first-frame render time.
     */
    private long start;
    /**
     * Time of the last timeupdate event; 0 means none was sent yet, so the first progress callback
     * always fires one.
     */
    private long mTimeUpdateTime = 0;
    private String mPoster;
    /**
     * Cell position from the index attribute; only index 0 gets controllers on appear and fires
     * firstframerendered.
     */
    private int mIndex = 0;
    private TextView mTvCurrentTime;
    private TextView mTvTotalTime;
    private boolean mDisableAudioForever = false;
    private int mListSize = 0;
    /**
     * True while the user drags the seek bar; progress callbacks and the auto-hide message leave
     * the controls alone meanwhile.
     */
    private boolean mIsSeekBarStartTracking = false;
    /**
     * Divisor for the layout size when asking for the poster image; e.g. a 750x1000 layout with 2
     * requests a 375x500 image.
     */
    private int mImageDiv = 2;
    /**
     * False by default and again after initOrange, so updateAttrs passes later attribute changes
     * only to the superclass; the constructors' initial attributes are what the models keep.
     */
    private boolean mSupportDynamicUpdate = false;
    /**
     * Makes firstframerendered fire at most once per component.
     */
    private boolean mIsFirstRenderCall = false;
    /**
     * Set when the activity pauses while the cell is visible; the next first frame is then tracked
     * with the paused variant and the flag is cleared.
     */
    private boolean mIsEverPaused = false;
    /**
     * Set by disappear so scroll-state callbacks are ignored until the next appear re-registers
     * and clears it.
     */
    private boolean mIsDestroyListener = false;
    /**
     * Guards the one-time list lookup and the initOrange reset in bindData.
     */
    private boolean mIsBindData = false;
    /**
     * Whether the controllers are on screen; a scroll stop off screen fires hidecontrols only when
     * this is true.
     */
    private boolean mIsShowController = false;
    /**
     * Follows the latest appear or disappear event; scroll stops and activity pauses branch on it.
     */
    private boolean mIsAppear = false;

    /**
     * Base payload (tokenId) that is cloned for each event, so per-event keys such as code or time
     * never enter the shared map.
     */
    private EventParams mEventParams = new EventParams();

    private Context mContext = null;
    private FragmentActivity mActivity = null;
    private FrameLayout mComponentHostView = null;

    /**
     * Each of the four constructors calls the matching superclass constructor and then applies the
     * initial attributes, so the models are filled before any appear builds the player.
     */
    public InteractiveVideoComponentV2(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
        initComponentData(basicComponentData);
    }

    public InteractiveVideoComponentV2(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        initComponentData(basicComponentData);
    }

    public InteractiveVideoComponentV2(WXSDKInstance instance, WXVContainer parent, String type, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, type, lazy, basicComponentData);
        initComponentData(basicComponentData);
    }

    public InteractiveVideoComponentV2(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, lazy, basicComponentData);
        initComponentData(basicComponentData);
    }

    /**
     * Null component data leaves the model defaults in place.
     */
    private void initComponentData(BasicComponentData basicComponentData) {
        Log.i(TAG, "initComponentData");
        if (basicComponentData != null) {
            refreshAttrs(basicComponentData.getAttrs());
        }
    }

    /**
     * Attribute changes reach the models only when dynamic update is enabled.
     */
    @Override
    public void updateAttrs(Map<String, Object> attrs) {
        super.updateAttrs(attrs);
        if (mSupportDynamicUpdate) {
            refreshAttrs(attrs);
        }
    }

    /**
     * Each value is cast to String. Every setter returns on null or empty text, so keys missing
     * from the map keep their earlier values. The flag setters become true only for the exact text
     * "true".
     */
    private void refreshAttrs(Map<String, Object> attrs) {
        setVideoSource((String) attrs.get("videoSource"));
        setSrc((String) attrs.get("src"));
        setVideoId((String) attrs.get("videoId"));
        setFrom((String) attrs.get("from"));
        setPoster((String) attrs.get("poster"));
        setLoop((String) attrs.get("loop"));
        setAutoPlay((String) attrs.get("autoplay"));
        setToastHidden((String) attrs.get("toastHidden"));
        setContentMode((String) attrs.get("contentMode"));
        setControls((String) attrs.get("controls"));
        setUtParams((String) attrs.get("utParams"));
        setTokenId((String) attrs.get("tokenId"));
        setVideoToken((String) attrs.get("videoToken"));
        setMuted((String) attrs.get("muted"));
        setIndex((String) attrs.get("index"));
        setAudioDisable((String) attrs.get("disableAudioForever"));
    }

    /**
     * Builds the player on the first call only; later calls return the existing player's view.
     * Ids, token and source are passed only when present. The scene and looping follow the
     * activity play-type flag, the aspect ratio follows contentMode, and tracking parameters are
     * gathered from the models.
     */
    private View initPlayer() {
        if (mPlayer == null) {
            ZenvelixVideoPlayer.Builder builder = new ZenvelixVideoPlayer.Builder((Activity) getContext());
            builder.setZenvelixPlayerType(ZenvelixPlayerType.ZENVELIX_SIMPLE);
            if (mDetailInfo.videoId > 0) {
                builder.setVideoId(String.valueOf(mDetailInfo.videoId));
            }
            if (!TextUtils.isEmpty(mDetailInfo.mVideoToken)) {
                builder.setVideoToken(mDetailInfo.mVideoToken);
            }
            builder.setBizCode(mActivityInfo.mSource);
            if (mActivityInfo.mPlayTypeValid) {
                builder.setScene("taowa");
            } else {
                builder.setScene("immersivevideo");
            }
            // && binds tighter than ||, so looping is off when the play type is valid or the loop
            // attribute is false, and on only when neither holds.
            if (mActivityInfo != null && mActivityInfo.mPlayTypeValid || !mInteractiveModel.loop) {
                builder.setVideoLoop(false);
            } else {
                builder.setVideoLoop(true);
            }
            builder.setContentId(String.valueOf(mDetailInfo.contentId));
            if (!TextUtils.isEmpty(mDetailInfo.videoSource)) {
                builder.setVideoSource(mDetailInfo.videoSource);
            }
            // Any contentMode other than these three leaves the builder's default aspect ratio.
            if ("aspectFit".equals(mInteractiveModel.contentMode)) {
                builder.setVideoAspectRatio(DWAspectRatio.DW_FIT_CENTER);
            } else if ("aspectFill".equals(mInteractiveModel.contentMode)) {
                builder.setVideoAspectRatio(DWAspectRatio.DW_CENTER_CROP);
            } else if ("fill".equals(mInteractiveModel.contentMode)) {
                builder.setVideoAspectRatio(DWAspectRatio.DW_FIT_X_Y);
            }

            TrackParamUtils.TrackParams trackParams = new TrackParamUtils.TrackParams(mDetailInfo);
            // Commission tracking keys are added only when the attachment exists and enables
            // commission.
            if (mDetailInfo.attatch != null
                    && mDetailInfo.attatch.enableCommission) {
                trackParams.put("taoke_bizType", mDetailInfo.attatch.bizType);
                trackParams.put("taoke_sourceId", mDetailInfo.attatch.sourceId);
                trackParams.put("taoke_sourceType", String.valueOf(mDetailInfo.attatch.sourceType));
                trackParams.put("taoke_contentId", String.valueOf(mDetailInfo.contentId));
            }
            if (mActivityInfo != null) {
                trackParams.put("type", mActivityInfo.mType);
                trackParams.put("page", mActivityInfo.mSource);
                trackParams.put("trackInfo", mDetailInfo.trackInfo);
                trackParams.put("playId", mActivityInfo.mPlayId);
            }

            if (mDetailInfo.videoProducer != null) {
                trackParams.put("taoke_accountId", String.valueOf(mDetailInfo.videoProducer.userId));
                builder.setUserId(mDetailInfo.videoProducer.userId);
            }
            trackParams.put("id", String.valueOf(mDetailInfo.id));
            trackParams.put("product_type", "videointeract");

            // Page-supplied utParams are added after the built-in keys, each value turned into a
            // string.
            if (mInteractiveModel.utParams != null && mInteractiveModel.utParams.size() > 0) {
                for (Map.Entry<String, Object> entry : mInteractiveModel.utParams.entrySet()) {
                    trackParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }

            builder.setUTParams(trackParams);

            builder.setMute(mInteractiveModel.muted);
            builder.setAudioDisable(mDisableAudioForever);
            // The height defaults to the screen height; with a known layout it keeps the layout
            // aspect at screen width. E.g. a 1080-wide screen and a 750x1000 layout give ratio
            // 0.75 and height 1440.
            int screenWidth = DWViewUtil.getScreenWidth();
            int screenHeight = DWViewUtil.getScreenHeight();
            int height = screenHeight;
            if (mDetailInfo.height > 0 && mDetailInfo.width > 0) {
                float ratio = (float) mDetailInfo.width / (float) mDetailInfo.height;
                height = (int) (screenWidth / ratio);
            }
            builder.setWidth(screenWidth);
            builder.setHeight(height);
            // The player starts in picture mode showing the poster; play switches it to VIDEO.
            builder.setDWInstanceType(DWInstanceType.PIC);
            mPlayer = builder.create();
            // This component receives the lifecycle, mute and loop-completion callbacks that are
            // forwarded as events.
            mPlayer.setFiggyVideoLifecycleListner(this);
            mPlayer.setIDWMutedChangeListener(this);
            mPlayer.setZenvelixVideoLoopCompleteListener(this);
            mPlayer.setPicImageView(initPoster());
        }
        return mPlayer.getView();
    }

    /**
     * Appear renders at once. Disappear only clears the flag; teardown waits until scrolling stops
     * off screen. mIsAppear is set after appear(), so code run inside appear still sees the
     * previous value.
     */
    @Override
    public void notifyAppearStateChange(String wxEventType, String direction) {
        super.notifyAppearStateChange(wxEventType, direction);
        if ("appear".equals(wxEventType)) {
            appear();
            mIsAppear = true;
        } else if ("disappear".equals(wxEventType)) {
            mIsAppear = false;
        }
    }

    /**
     * Removes the player and the play button from the host, and the progress and seek views from
     * the parent. Nulling these references makes initControllers rebuild them, and destroying the
     * player makes the next render build a fresh one. Scroll callbacks are muted until the next
     * appear.
     */
    private void disappear() {
        getHostView().removeAllViews();
        ((FrameLayout) getHostView().getParent()).removeView(mProgressBar);
        ((FrameLayout) getHostView().getParent()).removeView(mSeekBarLayout);
        mProgressBar = null;
        mSeekBarLayout = null;
        if (mPlayer != null) {
            mPlayer.destroy();
            mPlayer = null;
        }
        mIsDestroyListener = true;
    }

    /**
     * Records the list size, registers for scroll callbacks and renders; only index 0 adds its
     * controllers right away, the others wait for a scroll stop while visible.
     */
    private void appear() {
        mListSize = mWxListComponent.getChildCount();
        registerOnWXScrollListener();
        render();
        if (mIndex == 0) {
            initControllers();
        }
    }

    /**
     * Clears the mute flag and registers only when this component is not already in the instance's
     * listener list, so repeated appears never add duplicates.
     */
    private void registerOnWXScrollListener() {
        mIsDestroyListener = false;
        List<OnWXScrollListener> wxScrollListeners = mWxListComponent.getInstance().getWXScrollListeners();
        if (mWxListComponent != null && (wxScrollListeners == null || !wxScrollListeners.contains(this))) {
            mWxListComponent.getInstance().registerOnWXScrollListener(this);
        }
    }

    /**
     * Removing this component from the instance's listener list stops scroll callbacks after
     * destroy.
     */
    private void unregisterOnWXScrollListener() {
        if (mWxListComponent != null && mWxListComponent.getInstance().getWXScrollListeners() != null) {
            mWxListComponent.getInstance().getWXScrollListeners().remove(this);
        }
    }

    public void setVideoSource(String source) {
        if (TextUtils.isEmpty(source)) {
            return;
        }
        mInteractiveModel.videoSource = source;
        mDetailInfo.videoSource = source;
    }

    public void setSrc(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mInteractiveModel.videoUrl = url;
        mDetailInfo.mVideoUrl = url;
    }

    /**
     * Text that cannot be parsed is swallowed and leaves the previous id. A toast appears only
     * when the model id afterwards equals -1.
     */
    public void setVideoId(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        try {
            mInteractiveModel.videoId = Long.parseLong(videoId);
            mDetailInfo.videoId = Long.parseLong(videoId);
        } catch (Throwable e) {
        }
        if (mInteractiveModel.videoId == -1) {
            Context context = getContext();
            if (context != null) {
                Toast.makeText(context, "未传入VideoId", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The single from value serves as model origin, activity source (the player's biz code and
     * page tracking key) and activity type.
     */
    public void setFrom(String from) {
        if (TextUtils.isEmpty(from)) {
            return;
        }
        mInteractiveModel.from = from;
        mActivityInfo.mSource = from;
        mActivityInfo.mType = from;
    }

    /**
     * An unchanged poster is skipped; a new one replaces the cover and reloads the shared poster
     * ImageView.
     */
    public void setPoster(String poster) {
        if (!TextUtils.isEmpty(poster) && !poster.equals(mPoster)) {
            mInteractiveModel.poster = poster;
            mDetailInfo.coverImg = poster;
            mPoster = poster;
            initPoster();
        }
    }

    public void setLoop(String loop) {
        if (TextUtils.isEmpty(loop)) {
            return;
        }
        mInteractiveModel.loop = "true".equals(loop);
    }

    public void setAutoPlay(String autoPlay) {
        if (TextUtils.isEmpty(autoPlay)) {
            return;
        }
        mInteractiveModel.autoPlay = "true".equals(autoPlay);
    }

    public void setToastHidden(String toastHidden) {
        if (TextUtils.isEmpty(toastHidden)) {
            return;
        }
        mInteractiveModel.toastHidden = "true".equals(toastHidden);
    }

    public void setContentMode(String contentMode) {
        if (TextUtils.isEmpty(contentMode)) {
            return;
        }
        mInteractiveModel.contentMode = contentMode;
    }

    public void setControls(String controls) {
        if (TextUtils.isEmpty(controls)) {
            return;
        }
        mInteractiveModel.controls = "true".equals(controls);
    }

    /**
     * The text is parsed as a JSON object, and its entries become tracking parameters the next
     * time initPlayer builds the player.
     */
    public void setUtParams(String utParams) {
        if (TextUtils.isEmpty(utParams)) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(utParams);
        mInteractiveModel.utParams = jsonObject;
    }

    /**
     * The token is also put into the base event payload, so every later event carries tokenId.
     */
    public void setTokenId(String tokenId) {
        if (TextUtils.isEmpty(tokenId)) {
            return;
        }
        mInteractiveModel.tokenId = tokenId;
        mEventParams.put("tokenId", tokenId);
    }

    public void setVideoToken(String videoToken) {
        if (TextUtils.isEmpty(videoToken)) {
            return;
        }
        mInteractiveModel.videoToken = videoToken;
        mDetailInfo.mVideoToken = videoToken;
    }

    public void setMuted(String muted) {
        if (TextUtils.isEmpty(muted)) {
            return;
        }
        mInteractiveModel.muted = "true".equals(muted);
    }

    /**
     * Integer.valueOf throws on non-numeric text.
     */
    public void setIndex(String index) {
        if (TextUtils.isEmpty(index)) {
            return;
        }
        mIndex = Integer.valueOf(index);
    }

    /**
     * Boolean.valueOf ignores case, so "TRUE" also disables audio; any other text gives false.
     */
    public void setAudioDisable(String disableAudio) {
        if (TextUtils.isEmpty(disableAudio)) {
            return;
        }
        mDisableAudioForever = Boolean.valueOf(disableAudio);
    }

    @JSMethod
    public void getCurrentTime(JSCallback callback) {
        Map<String, Object> result = new HashMap<>(1);
        // Reports the last position from onVideoProgressChanged, in fractional seconds, and 0
        // before any progress callback.
        result.put("result", (float) mCurrentPosition / 1000f);
        callback.invoke(result);
    }

    /**
     * The time comes in seconds and is sent to the player in milliseconds, e.g. 12 becomes 12000.
     * Nothing happens without a player, and the callback is not invoked.
     */
    @JSMethod
    public void setCurrentTime(int time, JSCallback callback) {
        if (mPlayer != null) {
            mPlayer.seekTo(time * 1000);
        }
    }

    /**
     * The player's millisecond duration is reported in seconds, or 0 when no player exists.
     */
    @JSMethod
    public void getDuration(JSCallback callback) {
        Map<String, Object> result = new HashMap<>(1);
        result.put("result", mPlayer != null ? (float) mPlayer.getDuration() / 1000f : 0);
        callback.invoke(result);
    }

    @JSMethod
    public void refresh() {
        play(null);
    }

    /**
     * Switches from poster to video mode. From state 2 (paused) it resumes; from any other state
     * it starts and resets the first-frame timer.
     */
    @JSMethod
    public void play(JSCallback callback) {
        if (mPlayer != null) {
            mPlayer.setInstanceType(DWInstanceType.VIDEO);
            int state = mPlayer.getVideoState();
            // 2: 暂停状态
            if (state == 2) {
                mPlayer.playVideo();
            } else {
                // 记录开始播放时间，用于首帧埋点
                start = System.currentTimeMillis();
                mPlayer.start();
            }
        }
    }

    /**
     * mIsPause is set even without a player, so a later scroll stop will not auto-play this cell.
     */
    @JSMethod
    public void pause(JSCallback callback) {
        if (mPlayer != null) {
            mPlayer.pauseVideo();
        }
        mIsPause = true;
    }

    /**
     * Only a live player is affected; the muted attribute used for the next build is unchanged.
     */
    @JSMethod
    public void setMuted(boolean muted, JSCallback callback) {
        if (mPlayer != null) {
            mPlayer.mute(muted);
        }
    }

    @JSMethod
    public void onShowcontrols(JSCallback callback) {
        showPlayerControllers();
    }

    /**
     * The JSON array is turned into a list of Integer by a string round trip. The call does
     * nothing until initControllers has created the seek bar.
     */
    @JSMethod
    public void setAnchors(JSONArray anchors, JSCallback callback) {
        if (anchors != null && anchors.size() > 0 && mSeekBar != null) {
            mSeekBar.setTicks(JSONArray.parseArray(anchors.toJSONString(), Integer.class));
        }
    }


    /**
     * Only a pause while the cell is visible marks the next first frame as following a pause.
     */
    @Override
    public void onActivityPause() {
        super.onActivityPause();
        if (mIsAppear) {
            mIsEverPaused = true;
        }
    }

    /**
     * Restarting the timer makes a first frame after resume be measured from the resume.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        start = System.currentTimeMillis();
    }

    /**
     * The layout size is stored on every bind because the poster size and the player height read
     * it. The list lookup and initOrange run only once.
     */
    @Override
    public void bindData(WXComponent component) {
        super.bindData(component);
        mDetailInfo.height = (int) getLayoutHeight();
        mDetailInfo.width = (int) getLayoutWidth();
        if (!mIsBindData) {
            initListView();
            initOrange();
            mIsBindData = true;
        }
    }

    /**
     * The view is added only when it has no parent, so repeated appears don't add it twice. ready
     * fires on every call, and autoplay starts playback each time.
     */
    private void render() {
        View view = initPlayer();
        if (view.getParent() == null) {
            getHostView().addView(view);
        }
        fireEvent("ready", cloneEventParams());
        if (mInteractiveModel.autoPlay) {
            play(null);
        }
    }

    /**
     * A click on the parent hides the controllers. The centered play button goes into the host
     * view, while the 3dp progress bar and the inflated seek layout go into the parent. Each part
     * is created only when missing, and all except the progress bar start hidden.
     */
    private void initControllers() {
        ((ViewGroup) getHostView().getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePlayerControllers();
                fireEvent("hidecontrols", cloneEventParams());
            }
        });
        // disappear's removeAllViews detaches the button but keeps the reference, so the child
        // check is what re-adds it.
        if (mPlayPauseButton == null || getHostView().indexOfChild(mPlayPauseButton) < 0) {
            mPlayPauseButton = new ImageButton(getContext());
            mPlayPauseButton.setBackgroundResource(R.drawable.ict_fullscreen_play);
            FrameLayout.LayoutParams lp0 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp0.gravity = Gravity.CENTER;
            getHostView().addView(mPlayPauseButton, lp0);
            mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToggleButtonClick();
                }
            });
            // The initial icon follows the player state.
            updatePlayerState();
            mPlayPauseButton.setVisibility(View.GONE);
        }

        if (mProgressBar == null) {
            mProgressBar = new ProgressBar(getContext(), null, 0);
            mProgressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.ict_progressbar_drawable));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(getContext(), 3));
            lp.gravity = Gravity.BOTTOM;
            ((FrameLayout) getHostView().getParent()).addView(mProgressBar, lp);
        }
        if (mSeekBarLayout == null) {
            // inflate with a root attaches the layout to that root and returns the root, so the
            // lookups below search the whole parent.
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.ict_fullscreen_progress_view, (ViewGroup) getHostView().getParent());
            mSeekBarLayout = view.findViewById(R.id.seek_bar_layout);
            mSeekBar = view.findViewById(R.id.tick_seek_bar);
            mTvCurrentTime = view.findViewById(R.id.current_time);
            mTvTotalTime = view.findViewById(R.id.total_time);
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The time label follows the drag, even while progress callbacks are held
                    // back.
                    mTvCurrentTime.setText(getTimeStrFromPosition(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    mIsSeekBarStartTracking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The seek bar's progress is in the player's milliseconds, because
                    // onVideoProgressChanged feeds it raw positions. Releasing the bar seeks,
                    // resumes and restarts the hide timer.
                    mIsSeekBarStartTracking = false;
                    if (mPlayer != null && seekBar != null) {
                        mPlayer.seekTo(seekBar.getProgress());
                        mPlayer.playVideo();
                    }
                    willDismissControllers();
                }
            });
            mSeekBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The thin progress bar replaces the full controls, and any pending auto-hide is cancelled.
     */
    private void hidePlayerControllers() {
        mIsShowController = false;
        if (mSeekBarLayout != null) {
            mSeekBarLayout.setVisibility(View.GONE);
        }
        if (mPlayPauseButton != null) {
            mPlayPauseButton.setVisibility(View.GONE);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        if (mHandler != null) {
            mHandler.removeMessages(HIDE_CONTROLLER_MSG);
        }
    }

    /**
     * Shows the full controls in place of the thin progress bar and arms the auto-hide.
     */
    private void showPlayerControllers() {
        mIsShowController = true;
        if (mSeekBarLayout != null) {
            mSeekBarLayout.setVisibility(View.VISIBLE);
        }
        if (mPlayPauseButton != null) {
            mPlayPauseButton.setVisibility(View.VISIBLE);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        willDismissControllers();
    }

    /**
     * Each call pushes the hide back; e.g. touches at t and t+3000 hide the controls at t+8000.
     */
    private void willDismissControllers() {
        if (mHandler != null) {
            mHandler.removeMessages(HIDE_CONTROLLER_MSG);
            mHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER_MSG, CONTROLLER_DISMISS_TIME);
        }
    }

    /**
     * State 1 means playing, so the tap pauses; any other state calls play. Both paths restart the
     * hide timer.
     */
    private void onToggleButtonClick() {
        // 1: 播放状态
        if (mPlayer != null && mPlayer.getVideoState() == 1) {
            mPlayer.pauseVideo();
        } else {
            play(null);
        }
        willDismissControllers();
    }

    /**
     * Without a player or button nothing changes; the icon shows pause only while the state is 1.
     */
    private void updatePlayerState() {
        if (mPlayer != null && mPlayPauseButton != null) {
            if (mPlayer.getVideoState() == 1) {
                mPlayPauseButton.setBackgroundResource(R.drawable.ict_fullscreen_pause);
            } else {
                mPlayPauseButton.setBackgroundResource(R.drawable.ict_fullscreen_play);
            }
        }
    }


    /**
     * One ImageView is reused across calls. The URL is chosen for the layout size divided by
     * mImageDiv; before bindData the size is still 0. The image loads asynchronously and is set
     * only when a drawable arrives.
     */
    private ImageView initPoster() {
        if (mImageView == null) {
            mImageView = new ImageView(getContext());
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        String url = ImageStrategyDecider.decideUrl(mDetailInfo.coverImg, mDetailInfo.width / mImageDiv, mDetailInfo.height / mImageDiv, null);
        Phenix.instance().load(url)
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        if (event != null && event.getDrawable() != null) {
                            mImageView.setImageDrawable(event.getDrawable());
                            return true;
                        }
                        return false;
                    }
                })
                .fetch();

        return mImageView;
    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        this.mComponentHostView = new FrameLayout(context);
        return mComponentHostView;
    }

    /**
     * Resets to fixed values: half-size posters and no dynamic attribute updates.
     */
    private void initOrange() {
        mImageDiv = 2;
        mSupportDynamicUpdate = false;
    }

    /**
     * Adding both events makes the framework deliver appear and disappear to
     * notifyAppearStateChange.
     */
    @Override
    protected void onHostViewInitialized(FrameLayout host) {
        super.onHostViewInitialized(host);
        addEvent("appear");
        addEvent("disappear");
    }

    private void initListView() {
        if (mWxListComponent == null) {
            mWxListComponent = (WXListComponent) getListView(this);
        }
    }

    /**
     * Walks up the parents recursively and returns the first WXListComponent ancestor.
     */
    private WXVContainer getListView(WXComponent component) {
        WXVContainer parent = component.getParent();
        if (parent instanceof WXListComponent) {
            return parent;
        } else {
            return getListView(parent);
        }
    }

    /**
     * The player is released first, then scroll callbacks stop and the pending hide is cancelled.
     * The handler is nulled, so later controller calls skip it.
     */
    @Override
    public void destroy() {
        if (mPlayer != null) {
            mPlayer.destroy();
            mPlayer = null;
        }
        unregisterOnWXScrollListener();
        if (mHandler != null) {
            mHandler.removeMessages(HIDE_CONTROLLER_MSG);
            mHandler = null;
        }
        super.destroy();
    }

    @Override
    public void onVideoClose() {

    }

    /**
     * Both start and play callbacks report play and refresh the play/pause icon.
     */
    @Override
    public void onVideoStart() {
        fireEvent("play", cloneEventParams());
        updatePlayerState();
    }

    @Override
    public void onVideoPause(boolean isForceQuit) {
        fireEvent("pause", cloneEventParams());
        updatePlayerState();
    }

    @Override
    public void onVideoPlay() {
        fireEvent("play", cloneEventParams());
        mIsPause = false;
        updatePlayerState();
    }

    @Override
    public void onVideoPrepared(Object o) {
        fireEvent("prepared", cloneEventParams());
    }

    /**
     * Each error event carries the raw code and extra value. Codes -5, the two listed values and
     * -500 to -100 inclusive are typed network_error; e.g. -200 is network_error and -600 is
     * other.
     */
    @Override
    public void onVideoError(Object o, int errorInt, int extraInt) {
        EventParams params = cloneEventParams();
        params.put("code", errorInt);
        params.put("extra", extraInt);
        if (errorInt == -5 || errorInt == -541478725 || errorInt == -1094995529 || (errorInt <= -100 && errorInt >= -500)) {
            params.put("type", "network_error");
        } else {
            params.put("type", "other");
        }
        fireEvent("playerror", params);
    }

    /**
     * Code 3 marks the first rendered frame, and 701/702 become loadstart/loadend; 1 and 700 are
     * ignored.
     */
    @Override
    public void onVideoInfo(Object o, int infoInt, int extraInt) {
        switch (infoInt) {
            case 1:
                break;
            case 3:
                // 首帧渲染耗时埋点
                long end = System.currentTimeMillis();
                // Elapsed first-frame time, e.g. a start at 1000 and a frame at 1350 give 350 ms.
                long aspect = end - start;
                if (mIndex == 0 && !mIsFirstRenderCall) {
                    mIsFirstRenderCall = true;
                    fireEvent("firstframerendered", cloneEventParams());
                }
                if (!mIsEverPaused) {
                    TrackParamUtils.firstFrameRended(aspect, mIndex, mInteractiveModel.videoUrl, mInteractiveModel.videoId, mInteractiveModel.from);
                } else {
                    TrackParamUtils.firstFrameRendedByPaused(aspect, mIndex, mInteractiveModel.videoUrl, mInteractiveModel.videoId, mInteractiveModel.from);
                    mIsEverPaused = false;
                }
                break;
            case 700:
                break;
            case 701:
                fireEvent("loadstart", cloneEventParams());
                break;
            case 702:
                fireEvent("loadend", cloneEventParams());
                break;
            // Other codes have no effect.
            default:
                String.valueOf(infoInt);
        }
    }

    @Override
    public void onVideoSeekTo(int position) {
    }

    /**
     * Normal completion and each loop completion both report playend.
     */
    @Override
    public void onVideoComplete() {
        fireEvent("playend", cloneEventParams());
    }

    private int mTotalTime = 0;
    /**
     * Last reported position in milliseconds, read by getCurrentTime.
     */
    private int mCurrentPosition = 0;

    /**
     * Every callback updates the thin bar, and the seek bar and labels unless a drag is in
     * progress. timeupdate is throttled to one per 900 ms and carries whole seconds, e.g. 12345 ms
     * sends 12.
     */
    @Override
    public void onVideoProgressChanged(int currentPosition, int bufferPercent, int totalTime) {
        mTotalTime = totalTime;
        mCurrentPosition = currentPosition;
        EventParams params = cloneEventParams();
        params.put("time", currentPosition / 1000);
        long currentTime = System.currentTimeMillis();
        if (mTimeUpdateTime == 0 || (currentTime - mTimeUpdateTime) > 900) {
            fireEvent("timeupdate", params);
            mTimeUpdateTime = System.currentTimeMillis();
        }
        if (mProgressBar != null) {
            mProgressBar.setMax(totalTime);
            mProgressBar.setProgress(currentPosition);
        }
        if (!mIsSeekBarStartTracking) {
            if (mSeekBar != null) {
                mSeekBar.setMax(totalTime);
                mSeekBar.setProgress(currentPosition);
            }
            if (mTvCurrentTime != null) {
                mTvCurrentTime.setText(getTimeStrFromPosition(currentPosition));
                mTvTotalTime.setText(getTimeStrFromPosition(totalTime));
            }
        }
    }

    /**
     * Minutes are not wrapped into hours, e.g. 125000 ms gives "02:05" and 3725000 ms gives
     * "62:05".
     */
    private String getTimeStrFromPosition(int position) {
        int second = position / 1000;
        int minutes = second / 60;
        int seconds = second % 60;

        return formatTimeStr(minutes) + ":" + formatTimeStr(seconds);
    }

    /**
     * Zero-pads single digits to two characters.
     */
    private String formatTimeStr(int time) {
        return time < 10 ? "0" + time : "" + time;
    }

    /**
     * HashMap.clone is shallow, so keys added to the copy stay out of the shared payload.
     */
    private EventParams cloneEventParams() {
        return mEventParams.clone();
    }

    @Override
    public void onMutedChange(boolean b) {
        EventParams params = cloneEventParams();
        params.put("muted", b);
        fireEvent("mutedchange", params);
    }

    @Override
    public void onLoopCompletion() {
        fireEvent("playend", cloneEventParams());
    }

    @Override
    public void onScrolled(View view, int x, int y) {


    }

    /**
     * Only state 0 (scroll stopped) is handled. A visible cell auto-plays when y is 0 and it was
     * not paused by JavaScript, then gets its controllers. A cell off screen hides any shown
     * controllers and tears its player down.
     */
    @Override
    public void onScrollStateChanged(View view, int x, int y, int newState) {
        if (mIsDestroyListener) {
            return;
        }
        // 0: 滚动停止
        if (newState == 0) {
            if (mIsAppear) {
                if (y == 0 && !mIsPause) {
                    play(null);
                }
                initControllers();
            } else {
                if (mIsShowController) {
                    hidePlayerControllers();
                    fireEvent("hidecontrols", cloneEventParams());
                }
                disappear();
            }
        }
    }

    /**
     * Created in a field initializer on the context's main looper. A hide message does nothing
     * while the user is dragging the seek bar.
     */
    private Handler mHandler = new Handler(getContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!mIsSeekBarStartTracking) {
                hidePlayerControllers();
                fireEvent("hidecontrols", cloneEventParams());
            }
        }
    };

    @Override
    public void onVideoNormalScreen() {
    }

    @Override
    public void onVideoFullScreen() {
    }

    /**
     * HashMap with a typed clone, used for every event payload.
     */
    public class EventParams extends HashMap<String, Object> {
        @Override
        public EventParams clone() {
            return (EventParams) super.clone();
        }
    }
}
