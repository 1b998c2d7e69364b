/*
 * Holds the shared state of one video player: its host activity, a toast helper, a back-key
 * controller, tracking parameters and flags, and display settings. Setters are package-private, so
 * only code in this package configures mute, tracking flags, tracking params and the video, while
 * public getters expose them. Back-key calls are passed on to the controller, and destroy releases
 * it. isFullScreen asks the video given to setVideo, so setVideo must come first.
 */
package com.taobao.trip.multimedia.avplayer;

import android.app.Activity;
import android.widget.Toast;

import com.taobao.trip.multimedia.avplayer.common.IDWBackKeyEvent;
import com.taobao.trip.multimedia.avplayer.common.IDWImageAdapter;
import com.taobao.trip.multimedia.avplayer.common.IDWUserTrackAdapter;
import com.taobao.trip.multimedia.avplayer.controller.DWKeyBackController;
import com.taobao.trip.multimedia.avplayer.video.IDWVideo;

import mivevan.android.appcompat.UIHelper;

import java.util.HashMap;
import java.util.Map;

public class AvContext {


    public static final String UT_PAGE_NAME = "Multimedia_Av_Player";

    private Activity mActivity;
    private UIHelper mUiHelper;
    private DWKeyBackController mDwKeyBackController;
    private Map<String, String> mUtParams;
    private boolean mMute;
    public boolean mIsLoop;
    public String mFrom;//使用场景标识
    public long mUserId;
    /**
     * Both tracking flags start true and only change through the package-private setters.
     */
    private boolean mNeedCloseUT = true;
    private boolean mNeedFirstPlayUT = true;
    public IDWImageAdapter mDWImageAdapter;
    public IDWUserTrackAdapter mUTAdapter;
    public long mInteractiveId;
    public String mThumbnailSrc;
    public int mWidth;
    public int mHeight;
    public String mTitle;
    public boolean mNeedScreenButton = true;
    public boolean mForceHideGif = false;
    String mVideoId;
    String mVideoSource;
    String mVideoUrl;
    boolean mNeedVideoCache;
    private IDWVideo mVideo;

    /**
     * Builds the toast helper and the back-key controller from the given activity, so both share
     * its lifetime.
     */
    AvContext(Activity activity) {
        mActivity = activity;
        mUiHelper = new UIHelper(mActivity);
        mDwKeyBackController = new DWKeyBackController(mActivity);
        mUtParams = new HashMap<>();
    }

    public void showToast(String msg) {
        // With no activity there is nothing to show a toast on, so the message is dropped
        // silently.
        if (mActivity != null) {
            mUiHelper.toast(msg, Toast.LENGTH_SHORT);
        }
    }

    public boolean needCloseUT() {
        return mNeedCloseUT;
    }

    void setNeedCloseUT(boolean need) {
        mNeedCloseUT = need;
    }

    public boolean needFirstPlayUT() {
        return mNeedFirstPlayUT;
    }

    void setNeedFirstPlayUT(boolean need) {
        mNeedFirstPlayUT = need;
    }

    public void handleKeyBack() {
        mDwKeyBackController.handleKeyBack();
    }

    public void unregisterKeyBackEventListener(IDWBackKeyEvent dWbackKeyEvent) {
        mDwKeyBackController.unregisterKeyBackEventListener(dWbackKeyEvent);
    }

    public void registerKeyBackEventListener(IDWBackKeyEvent dWbackKeyEvent) {
        mDwKeyBackController.registerKeyBackEventListener(dWbackKeyEvent);
    }

    void mute(boolean mute) {
        mMute = mute;
    }

    public boolean isMute() {
        return mMute;
    }

    /**
     * A null map is ignored; otherwise entries are merged, and a repeated key keeps the newest
     * value, e.g. adding {a=1} then {a=2} leaves a=2.
     */
    void addUtParams(Map<String, String> params) {
        if (params == null) {
            return;
        }
        mUtParams.putAll(params);
    }

    /**
     * Returns the stored map itself, so a caller's edits change the params this context holds.
     */
    public Map<String, String> getUTParams() {
        return mUtParams;
    }

    public Activity getActivity() {
        return mActivity;
    }


    public UIHelper getUiHelper() {
        return mUiHelper;
    }

    void setVideo(IDWVideo video) {
        mVideo = video;
    }

    public IDWVideo getVideo() {
        return mVideo;
    }


    /**
     * Requires a non-null video from setVideo; before that this throws NullPointerException.
     */
    public boolean isFullScreen(){
        return mVideo.isFullScreen();
    }
    public void destroy() {
        if (mDwKeyBackController != null) {
            mDwKeyBackController.destroy();
        }
    }


}
