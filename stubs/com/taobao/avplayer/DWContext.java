// Stand-in for the Taobao video SDK's player context: the settings, adapters, UT parameters and
// state that a player instance and its controllers share.
package com.taobao.avplayer;

import android.app.Activity;

import com.taobao.adapter.ITLogAdapter;
import com.taobao.avplayer.common.IDWConfigParamsAdapter;
import com.taobao.avplayer.common.IDWFollowAdapter;
import com.taobao.avplayer.common.IDWImageAdapter;
import com.taobao.avplayer.common.IDWNetworkAdapter;
import com.taobao.avplayer.common.IDWStabilityAdapter;
import com.taobao.avplayer.common.IDWUserInfoAdapter;
import com.taobao.mediaplay.MediaPlayControlContext;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DWContext {
    private final Activity mActivity;
    public MediaPlayControlContext mPlayContext;
    public String mUsingInterface;
    public String mContentId;
    public String mCid;
    public long mUserId = -1;
    public long mInteractiveId = -1;
    public int mWidth;
    public int mHeight;
    public int mNormalWidth;
    public int mNormalHeight;
    public IDWImageAdapter mDWImageAdapter;
    public IDWNetworkAdapter mNetworkAdapter;
    public IDWUserTrackAdapter mUTAdapter;
    public IDWConfigAdapter mConfigAdapter;
    public IDWConfigParamsAdapter mConfigParamsAdapter;
    public IDWNetworkFlowAdapter mNetworkFlowAdapter;
    public IDWStabilityAdapter mDWAlarmAdapter;
    public IDWFollowAdapter mFollowAdapter;
    public ITLogAdapter mTlogAdapter;
    public String mFrom;
    public String mVideoId;
    public String mVideoSource;
    public String mScene;
    public boolean mMuteIconDisplay;
    public boolean mMuteDisplay;
    public boolean mNeedVideoCache;
    public boolean mLoop;
    public boolean mBackgroundVideo;
    public boolean mAudioOnly;
    public int mPanoType;
    public int mStartPos;
    public int mConnectTimeout;
    public int mReadTimeout;
    public int mRetryTime;
    public String mDynamicPlayEx;
    public boolean mIsFloat;

    private IDWVideo mVideo;
    private DWInstanceType mInstanceType = DWInstanceType.VIDEO;
    private DWAspectRatio mAspectRatio;
    private IDWUserInfoAdapter mUserInfoAdapter;
    private DWVideoInfoData mVideoInfoData;
    private final Map<String, String> mUtParams = new HashMap<>();
    private final Map<String, String> mCustomParams = new HashMap<>();
    private final Map<String, String> mPlayExpUtParams = new HashMap<>();
    private String mPlayScenes;
    private String mVideoToken;
    private String mPlayToken;
    private String mRid;
    private String mSourcePageName;
    private boolean mMute;
    private float mVolume = -1;
    private boolean mNeedAD;
    private boolean mNeedCloseUT = true;
    private boolean mNeedFirstPlayUT = true;
    private boolean mNeedGesture;
    private boolean mInstantSeekingEnable;
    private boolean mPlayRateBtnEnable;
    private boolean mPauseInBackground;
    private boolean mNeedCommitUserToFirstFrame;

    public DWContext(Activity activity, boolean highPerformance) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public IDWVideo getVideo() {
        return mVideo;
    }

    public void setVideo(IDWVideo video) {
        mVideo = video;
    }

    public DWInstanceType getInstanceType() {
        return mInstanceType;
    }

    public void setInstanceType(DWInstanceType type) {
        mInstanceType = type == null ? DWInstanceType.VIDEO : type;
    }

    public DWAspectRatio getVideoAspectRatio() {
        return mAspectRatio;
    }

    public void setVideoAspectRatio(DWAspectRatio ratio) {
        mAspectRatio = ratio;
    }

    public void setUserInfoAdapter(IDWUserInfoAdapter adapter) {
        mUserInfoAdapter = adapter;
    }

    public void setDWVideoInfoData(DWVideoInfoData data) {
        mVideoInfoData = data;
    }

    public void addUtParams(Map<String, String> params) {
        if (params != null) {
            mUtParams.putAll(params);
        }
    }

    public Map<String, String> getUTParams() {
        return mUtParams;
    }

    public void addCustomParams(Map<String, String> params) {
        if (params != null) {
            mCustomParams.putAll(params);
        }
    }

    public void addPlayExpUtParams(Map<String, String> params) {
        if (params != null) {
            mPlayExpUtParams.putAll(params);
        }
    }

    public void setPlayScenes(String playScenes) {
        mPlayScenes = playScenes;
    }

    public void setVideoToken(String token) {
        mVideoToken = token;
    }

    public String getVideoToken() {
        return mVideoToken;
    }

    /** A new token for this play session, used to tie its logs together. */
    public void genPlayToken() {
        mPlayToken = UUID.randomUUID().toString();
    }

    public String getPlayToken() {
        return mPlayToken;
    }

    public void setRID(String rid) {
        mRid = rid;
    }

    public void setSourcePageName(String name) {
        mSourcePageName = name;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public String getVideoSource() {
        return mVideoSource;
    }

    public void mute(boolean mute) {
        mMute = mute;
    }

    public boolean isMute() {
        return mMute;
    }

    public void setVolume(float volume) {
        mVolume = volume;
    }

    public float getVolume() {
        return mVolume;
    }

    public void setLooping(boolean loop) {
        mLoop = loop;
    }

    public boolean isFloating() {
        return mIsFloat;
    }

    public void setNeedAD(boolean needAD) {
        mNeedAD = needAD;
    }

    public void setNeedCloseUT(boolean need) {
        mNeedCloseUT = need;
    }

    public void setNeedFirstPlayUT(boolean need) {
        mNeedFirstPlayUT = need;
    }

    public void setNeedGesture(boolean need) {
        mNeedGesture = need;
    }

    public void setInstantSeekingEnable(boolean enable) {
        mInstantSeekingEnable = enable;
    }

    public void setPlayRateBtnEnable(boolean enable) {
        mPlayRateBtnEnable = enable;
    }

    public void setPauseInBackground(boolean pause) {
        mPauseInBackground = pause;
    }

    public void setNeedCommitUserToFirstFrame(boolean need) {
        mNeedCommitUserToFirstFrame = need;
    }

    public void destroy() {
        mVideo = null;
    }
}
