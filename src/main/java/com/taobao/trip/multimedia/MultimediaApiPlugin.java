/*
 * Serves the script-bridge video and live calls that arrive as a FusionMessage and answers each
 * with a small JSON string whose result is success or fail. VR videos, live streams and non-inline
 * videos open separate pages through NavHelper. Other normal videos are built as an AvInstance and
 * laid over the activity by adding its view to the window decor view. The single mInstance field
 * is the shared state: an open call fails while it is set, and closing or destroying clears it.
 * The player's lifecycle callbacks move margins, switch back-key handling and drive the
 * orientation listener, while onPause, onResume and onDestroy detach, reattach and release the
 * overlay.
 */
package com.taobao.trip.multimedia;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.multimedia.avplayer.AvInstance;
import com.taobao.trip.multimedia.avplayer.adapter.DWUserTrackAdapter;
import com.taobao.trip.multimedia.avplayer.common.IDWBackKeyEvent;
import com.taobao.trip.multimedia.avplayer.common.IDWRootViewClickListener;
import com.taobao.trip.multimedia.avplayer.common.IDWVideoLifecycleListener;
import com.taobao.trip.multimedia.avplayer.common.TvOffAnimation;
import com.taobao.trip.multimedia.common.WindowOrientationListener;
import com.taobao.trip.multimedia.utils.DWSystemUtils;
import com.taobao.trip.multimedia.utils.DWViewUtil;
import com.taobao.trip.multimedia.utils.FragmentUtils;
import com.taobao.trip.multimedia.utils.NetworkUtils;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the back-key listener only while the inline player is in normal screen: it is registered
 * after creation and again in onVideoNormalScreen, and unregistered in onVideoFullScreen.
 */
class MultimediaApiPlugin extends MultimediaPluginManager.ApiPlugin implements IDWBackKeyEvent {
    private static final String TAG = MultimediaApiPlugin.class.getSimpleName();
    /**
     * The one inline player; non-null means an overlay exists, and destroyInstance is the only
     * place that sets it back to null.
     */
    private AvInstance mInstance;
    private View mRootContainerLayout;
    /**
     * True when the video was opened with mode PORTRAIT; it selects the close button, background
     * colour, top margin and whether closing animates, and onBackKeyDown resets it after closing.
     */
    private boolean mIsPortraitView = false;
    /**
     * True from the start of the close animation until its end callback; close and back-key
     * requests in that window return early so the instance is destroyed once.
     */
    private boolean mAnimationRunning=false;
    private ImageView mIvClose;
    /**
     * Created lazily by getOrientationListener, enabled when playback starts and disabled on close
     * or destroy.
     */
    private WindowOrientationListener mOrientationListener;

    @Override
    public String execute(String apiName, FusionMessage message) {
        // Dispatches on the exact API name; any other name gets the fail JSON without side
        // effects.
        if ("OPEN_VIDEO".equals(apiName)) {
            return openVideo(message);
        } else if ("CLOSE_VIDEO".equals(apiName)) {
            return handleCloseVideo();
        } else if ("LIVE".equals(apiName)){
            return callLive(message);
        }
        return "{\"result\":\"fail\"}";
    }

    private String openVideo(FusionMessage message) {
        String url = (String) message.getParam("url");
        // A null or empty url is rejected before the type check, so neither the VR page nor a
        // player opens.
        if (TextUtils.isEmpty(url)) {
            return "{\"result\":\"fail\"}";
        }
        String type = (String) message.getParam("type");
        // Only the exact type VR goes to the panorama page; any other value, including null, plays
        // as a normal video.
        if("VR".equals(type)) {
            return openVrVideo(message);
        }
        return openNormalVideo(message);
    }

    private String openVrVideo(FusionMessage message) {
        String url = (String) message.getParam("url");
        String title = (String) message.getParam("title");
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("mode", "21");
        NavHelper.openPage(mActivity, "multimedia_panorama_video", bundle, NavHelper.Anim.slide);
        return "{\"result\":\"success\"}";
    }

    private String openNormalVideo(FusionMessage message) {
        // The inline overlay is used only when the page param is not "true" (case-insensitive) and
        // the decor view is hardware accelerated; otherwise the whole message is serialized under
        // "data" and a separate portrait player page opens with no animation.
        if(!("true".equalsIgnoreCase((String) message.getParam("page")))
            &&mActivity.getWindow().getDecorView().isHardwareAccelerated()) {
            return openNormalVideoView(message);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", message);
        NavHelper.openPage(mActivity, "multimedia_avplayer_portrait", bundle, NavHelper.Anim.none);
        return "{\"result\":\"success\"}";
    }

    private String openNormalVideoView(FusionMessage message) {
        // Only one inline player can exist; a second OPEN_VIDEO while one is open fails and leaves
        // the existing player alone.
        if(mInstance != null) {
            return "{\"result\":\"fail\"}";
        }
        String mode = (String) message.getParam("mode");
        if("PORTRAIT".equals(mode)) {
            return openNormalVideoPortrait(message);
        } else {
            mIsPortraitView = false;
            return openNormalVideoWindow(message);
        }
    }

    private String openNormalVideoPortrait(FusionMessage message) {
        mIsPortraitView = true;
        // Overwrites the caller's height with screen height minus status bar height, for example
        // 1920 - 72 gives "1848", which the window code then accepts because it is below screen
        // height.
        message.setParam("height", String.valueOf(DWViewUtil.getScreenHeight() - DWViewUtil.getStatusBarHeight(mActivity)));
        return openNormalVideoWindow(message);
    }

    private String openNormalVideoWindow(FusionMessage message) {
        String url = (String) message.getParam("url");
        String videoId = (String) message.getParam("interactiveVideoId");
        String from = (String) message.getParam("from");
        String sWidth = (String) message.getParam("width");
        String thumbnail = (String) message.getParam("thumbnail-src");
        // Width starts at screen width; the width param replaces it only when strictly below
        // screen width minus status bar height, e.g. with 1080 and 72 the value 800 is used but
        // 1020 is ignored; a non-numeric value makes Integer.parseInt throw.
        int width = DWViewUtil.getScreenWidth();
        if(sWidth != null && !TextUtils.isEmpty(String.valueOf(sWidth))) {
            int inputWidth = Integer.parseInt(String.valueOf(sWidth));
            if(inputWidth < DWViewUtil.getScreenWidth() - DWViewUtil.getStatusBarHeight(mActivity)) {
                width = inputWidth;
            }
        }
        // 16:9 video height for the chosen width
        int networkHeight = width * 9 / 16;
        // With width 1080 this gives 9720 / 16 = 607 after integer division, and height begins as
        // that value.
        int height = networkHeight;
        String sHeight = (String) message.getParam("height");
        // The height param replaces it only when below screen height, and like width it must parse
        // as an int.
        if(sHeight != null && !TextUtils.isEmpty(String.valueOf(sHeight))) {
            int inputHeight = Integer.parseInt(String.valueOf(sHeight));
            if(inputHeight < DWViewUtil.getScreenHeight()) {
                height = inputHeight;
            }
        }
        AvInstance.Builder ib = new AvInstance.Builder(mActivity);
        ib.setVideoUrl(url);
        // A missing interactiveVideoId becomes 0, while a non-numeric one makes Long.parseLong
        // throw.
        ib.setInteractiveId(Long.parseLong(TextUtils.isEmpty(videoId) ? "0" : videoId));
        ib.setBizCode(from);
        ib.setWidth(width);
        // The builder always gets the 16:9 height; the possibly overridden height is used only for
        // the layout params created below when the view has none.
        ib.setHeight(networkHeight);
        ib.setMute(false);
        ib.setThumbnailSrc(thumbnail);
        ib.setIDWUserTrackAdapter(new DWUserTrackAdapter());
        ib.setShareTitle((String) message.getParam("title"));
        // Tracking params record window mode (true unless portrait), the activity's short
        // component name and, when a fragment is attached, its tag.
        Map<String,String> utParams=new HashMap<>();
        utParams.put("window", String.valueOf(!mIsPortraitView));
        utParams.put("activity", mActivity.getComponentName().toShortString());
        if(mFragment != null){
            utParams.put("fragment", mFragment.getTag());
        }
        ib.setUTParams(utParams);
        mInstance = ib.create();
        if (mInstance == null) {
            return "{\"result\":\"fail\"}";
        } else if (mInstance.getView() == null) {
            return "{\"result\":\"fail\"}";
        }
        // The cast requires FrameLayout.LayoutParams; fresh params get the status-bar top margin,
        // which the non-portrait branch below replaces anyway.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mInstance.getView().getLayoutParams();
        if(params == null) {
            params = new FrameLayout.LayoutParams(width, height);
            mInstance.getView().setLayoutParams(params);
            params.topMargin = DWViewUtil.getStatusBarHeight(mActivity);
        }
        // Portrait hides the player's own close view and pins a 50dp ImageView top-right that
        // routes to handleCloseVideo; window mode keeps the built-in close view and sits below
        // both the status bar and the app status bar.
        if(mIsPortraitView) {
            mInstance.hideCloseView();
            mIvClose = new ImageView(mActivity);
            mIvClose.setImageResource(R.drawable.tbavsdk_video_close);
            mIvClose.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    handleCloseVideo();
                }
            });
            mInstance.getView().addView(mIvClose, new FrameLayout.LayoutParams(DWViewUtil.dip2px(mActivity, 50), DWViewUtil.dip2px(mActivity, 50), Gravity.TOP | Gravity.RIGHT));
            mInstance.getView().setBackgroundColor(mActivity.getResources().getColor(R.color.tbavsdk_black_b));
        } else {
            mInstance.showCloseView();
            mInstance.getView().setBackgroundColor(mActivity.getResources().getColor(R.color.tbavsdk_black));
            params.topMargin = DWViewUtil.getStatusBarHeight(mActivity) + DWViewUtil.getAppStatusBarHeight(mActivity);
        }
        // Adding to the decor view floats the player above the activity content; onPause and
        // onResume remove and re-add it there.
        ViewGroup viewGroup = (ViewGroup) mActivity.getWindow().getDecorView();
        viewGroup.addView(mInstance.getView());
        mInstance.setVideoBackgroundColor(mActivity.getResources().getColor(R.color.tbavsdk_transparent));
        mInstance.setRootViewClickListener(new IDWRootViewClickListener() {
            @Override
            public boolean hook() {
                return false;
            }
        });
        mInstance.setVideoLifecycleListener(new IDWVideoLifecycleListener() {
            @Override
            public void onVideoSeekTo(int i) {
            }

            @Override
            public void onVideoPause(boolean b) {
            }

            @Override
            public void onVideoPrepared(Object o) {
            }

            // Starting playback turns on rotation handling; in window mode the black background
            // set at open becomes transparent once video runs.
            @Override
            public void onVideoStart() {
                getOrientationListener().enable();
                if(!mIsPortraitView) {
                    mInstance.getView().setBackgroundColor(mActivity.getResources().getColor(R.color.tbavsdk_transparent));
                }
            }

            @Override
            public void onVideoPlay() {
            }

            @Override
            public void onVideoComplete() {
                // On completion a full-screen player is toggled back to normal size.
                if(mInstance != null && mInstance.isFullScreen()) {
                    mInstance.toggleScreen();
                }
            }

            @Override
            public void onVideoClose() {
                // The orientation listener is stopped before the close path runs; for a
                // window-mode close destroyInstance disables it again harmlessly.
                getOrientationListener().disable();
                handleCloseVideo();
            }

            @Override
            public void onVideoError(Object o, int i, int i1) {
            }

            @Override
            public void onVideoFullScreen() {
                // In full screen this plugin stops getting back-key events, all four margins are
                // zeroed so the view fills the decor view, and the portrait close button is
                // hidden.
                if(mInstance != null) {
                    mInstance.unregisterBackKeyEventListener(MultimediaApiPlugin.this);
                }
                if(mInstance != null && mInstance.getView() != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mInstance.getView().getLayoutParams();
                    params.topMargin = 0;
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    params.bottomMargin = 0;
                }
                if(mIvClose != null) {
                    mIvClose.setVisibility(View.GONE);
                }
            }

            @Override
            public void onVideoPreFullScreen() {
            }

            @Override
            public void onVideoNormalScreen() {
                // Back in normal screen, back-key handling resumes and the close button is
                // enabled; between the pre-normal and normal callbacks it is visible but takes no
                // clicks.
                if(mInstance != null) {
                    mInstance.registerBackKeyEventListener(MultimediaApiPlugin.this);
                }
                if(mIvClose != null) {
                    mIvClose.setEnabled(true);
                }
            }

            @Override
            public void onVideoPreNormalScreen() {
                // Restores the top margin used at open time for the current mode.
                if(mInstance != null && mInstance.getView() != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mInstance.getView().getLayoutParams();
                    if(mIsPortraitView) {
                        params.topMargin = DWViewUtil.getStatusBarHeight(mActivity);
                    } else {
                        params.topMargin = DWViewUtil.getStatusBarHeight(mActivity) + DWViewUtil.getAppStatusBarHeight(mActivity);
                    }
                }
                if(mIvClose != null) {
                    mIvClose.setVisibility(View.VISIBLE);
                    mIvClose.setEnabled(false);
                }
            }

            @Override
            public void onVideoProgressChanged(int currentTime, int completedTime, int percent) {
            }

            @Override
            public void onVideoInfo(Object o, int i, int i1) {
            }
        });
        mInstance.registerBackKeyEventListener(this);
        mInstance.start();
        return "{\"result\":\"success\"}";
    }
    /**
     * Fails when no player exists, reports success without action while the close animation runs,
     * and otherwise destroys at once in window mode or animates first in portrait mode.
     */
    private String handleCloseVideo() {
        if(mInstance == null) {
            return "{\"result\":\"fail\"}";
        }
        if (mAnimationRunning){
            return "{\"result\":\"success\"}";
        }
        if(mInstance.getView() == null) {
            return "{\"result\":\"fail\"}";
        }
        if(mIsPortraitView) {
            if (mAnimationRunning){
                return "{\"result\":\"success\"}";
            }
            Animation animation = new TvOffAnimation();
            // The animation runs on the player view's first child, not the whole view, and
            // destruction waits for its end callback while the call itself returns success
            // immediately.
            mInstance.getView().getChildAt(0).startAnimation(animation);
            mAnimationRunning = true;
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The flag is cleared before destroying so later open, close and back-key
                    // calls are not blocked.
                    mAnimationRunning = false;
                    destroyInstance();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            return "{\"result\":\"success\"}";
        } else {
            return destroyInstance();
        }
    }

    /**
     * Detaches the player view from whatever parent holds it, stops orientation listening,
     * destroys the instance and clears the field; it is reached from window-mode close, the end of
     * the portrait animation and onDestroy.
     */
    private String destroyInstance() {
        if(mInstance != null) {
            if(mInstance.getView() != null && mInstance.getView() != null && mInstance.getView().getParent() != null){
                ((ViewGroup)mInstance.getView().getParent()).removeView(mInstance.getView());
            }
            if (mOrientationListener != null) {
                mOrientationListener.disable();
            }
            mInstance.destroy();
            mInstance = null;
            return "{\"result\":\"success\"}";
        } else {
            return "{\"result\":\"fail\"}";
        }
    }

    /**
     * Opens the live player page when id and livetype are both set with livetype "living" or
     * "replay", or when userId is set; e.g. id="5" with livetype "other" and no userId fails,
     * while only userId="u" opens the page with just userId.
     */
    private String callLive(FusionMessage message) {
        String uid = (String) message.getParam("userId");
        String id = (String) message.getParam("id");
        String type = (String) message.getParam("livetype");
        Bundle bundle = new Bundle();
        boolean callSuccess = false;
        if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type) &&
                ("living".equals(type) || "replay".equals(type))) {
            bundle.putString("id", id);
            bundle.putString("livetype", type);
            callSuccess = true;
        }
        if(!TextUtils.isEmpty(uid)) {
            bundle.putString("userId", uid);
            callSuccess = true;
        }
        if(callSuccess) {
            NavHelper.openPage(mActivity, "live_player", bundle, NavHelper.Anim.slide);
            return "{\"result\":\"success\"}";
        }
        return "{\"result\":\"fail\"}";
    }

    @Override
    public boolean onBackKeyDown(KeyEvent keyEvent) {
        if(mInstance != null && mInstance.isFullScreen()) {
            return false;
        }
        if(mAnimationRunning){
            return false;
        }
        TripBaseActivity activity = TripBaseActivity.getTopActivity();
        if (activity == null) {
            return false;
        }
        Fragment fragment = FragmentUtils.findFragment(activity);
        // When the top activity has a fragment and hasFragment() is true, both activity and
        // fragment must match this plugin's; if either is missing the activity match alone
        // decides.
        if(fragment != null && hasFragment()) {
            if(activity == mActivity && fragment == mFragment) {
                handleCloseVideo();
                if(mIsPortraitView) {
                    mIsPortraitView = false;
                    return true;
                }
                return false;
            }
        } else if(activity == mActivity) {
            handleCloseVideo();
            if(mIsPortraitView) {
                mIsPortraitView = false;
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-adds the overlay only when no view with id id_window_view_layout is in the decor
        // view, matching onPause, which removes only when that id is found, so repeated resumes do
        // not add it twice.
        if(mInstance != null) {
            if(mInstance.getView() != null) {
                ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
                if (decorView.findViewById(R.id.id_window_view_layout) == null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mInstance.getView().getLayoutParams();
                    if(params == null) {
                        // Default params span the width with wrapped height and reuse the mode's
                        // top margin.
                        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        if(mIsPortraitView) {
                            params.topMargin = DWViewUtil.getStatusBarHeight(mActivity);
                        } else {
                            params.topMargin = DWViewUtil.getStatusBarHeight(mActivity) + DWViewUtil.getAppStatusBarHeight(mActivity);
                        }
                        mInstance.getView().setLayoutParams(params);
                    }
                    decorView.addView(mInstance.getView());
                    if (mInstance.isFullScreen()) {
                        // The root container saved in onPause is put back only in full screen and
                        // only if it is not already present.
                        if(mRootContainerLayout != null && decorView.findViewById(R.id.id_root_container_layout) == null)
                            decorView.addView(mRootContainerLayout);
                    }
                    // Playback resumes automatically only on Wi-Fi; otherwise the player stays
                    // paused.
                    if(NetworkUtils.isWifiAvailable(mActivity))
                        mInstance.playVideo();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mInstance != null) {
            if(mInstance.getView() != null) {
                ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
                // In full screen the root container is also looked up, saved and removed so
                // onResume can restore it before the player is paused.
                if (decorView.findViewById(R.id.id_window_view_layout) != null) {
                    decorView.removeView(mInstance.getView());
                    if(mInstance.isFullScreen() ) {
                        mRootContainerLayout = decorView.findViewById(R.id.id_root_container_layout);
                        if(mRootContainerLayout != null)
                            decorView.removeView(mRootContainerLayout);
                    }
                    mInstance.pauseVideo();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and its view when the host goes away.
        destroyInstance();
    }

    /**
     * Created once and reused; new Handler() binds to the Looper of the calling thread, here the
     * one that delivers the video-start callback.
     */
    private WindowOrientationListener getOrientationListener() {
        if (mOrientationListener == null) {
            mOrientationListener = new MyOrientationListener(mActivity, new Handler());
        }
        return mOrientationListener;
    }

    private class MyOrientationListener extends WindowOrientationListener {
        MyOrientationListener(Context context, Handler handler) {
            super(context, handler);
        }

        @Override
        public void onProposedRotationChanged(int rotation) {
            UniApi.getLogger().i(TAG, "onProposedRotationChanged, rotation=" + rotation);
            // Rotation 0 leaves full screen and rotation 1 enters it, each only when the system
            // auto-rotation check passes; other values change nothing.
            if (mInstance != null && mInstance.getView() != null) {
                switch (rotation) {
                    case 0:
                        if (mInstance.isFullScreen() && DWSystemUtils.checkSystemAutoRoation(mActivity)) {
                            mInstance.toggleScreen();
                        }
                        break;
                    case 1:
                        if (!mInstance.isFullScreen() && DWSystemUtils.checkSystemAutoRoation(mActivity)) {
                            mInstance.toggleScreen();
                        }
                        break;
                }
            }
        }
    }
}
