/*
 * Shows a bottom voice-search panel over the host Activity's decor view and turns press-and-hold
 * speech into a search string. A bit mask, mStatus, combines three conditions: network, microphone
 * permission and speech-engine availability. showNetStatusView, showPermStatusView and the
 * receivers update that mask, and setBtnUsefulView repaints the button, ripple, description and
 * tip from it. Press events from the audio button drive the recognizer through start, stop and
 * cancel; results are shown and cached, and a finished one goes to the VoiceRecorderCallback 400
 * ms later before the panel hides. destroy runs on its own only when the host Activity is
 * destroyed while the panel is shown.
 */
package com.zenvelix.commonui.voicesearch;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.nlsclient.VoiceNlsLisener;
import com.taobao.trip.nlsclient.VoiceStageListener;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class VoiceSearchControl {
    private final String TAG = VoiceSearchControl.class.getName();
    /**
     * Status bits combine in mStatus: 1 is network, 2 is record permission and 4 is the speech
     * engine; 0 means none of them holds.
     */
    private static final int NO_ALL_STATUS = 0; // 无任何权限/状态
    private static final int NetWORK_STATUS = 1; // 网络状态
    private static final int RECORD_PERMISSION_STATUS = 2; // 录音权限状态
    private static final int ASR_SDK = 1 << 2;
    /**
     * All three bits set (1|2|4 = 7). setTipStatus writes hints and recognized text only when
     * mStatus equals this value, and setBtnUsefulView stops the recognizer whenever it does not.
     */
    private static final int SAMPLE_STATUS = 7;

    /**
     * True while the push-up or push-down animation plays; showVoiceContent and hideVoiceContent
     * return early while it is set, so a slide cannot be restarted mid-way.
     */
    private boolean mRunning = false;
    /**
     * Logical shown state, flipped at the start of show and hide before any animation ends;
     * destroy reads it to decide whether the receiver still needs unregistering.
     */
    private boolean isShow = false;
    /**
     * Starts as 7, so every condition counts as met until showNetStatusView or showPermStatusView
     * clears a bit; the ASR bit changes only in showAsrSDKStatusView.
     */
    private int mStatus = NO_ALL_STATUS | SAMPLE_STATUS;
    // 广播接收者，接收网络变化
    private NetWorkBroadcastReceiver mNetworkChangedReceiver = null;

    private FrameLayout mDecorView;
    private Context mContext;
    private ViewGroup mVoiceContainer;
    private Animation mFadeOutAnimation;
    private Animation mFadeInAnimation;
    private Animation mAlertBottomAnimation;
    private Animation mHideBottomAnimation;
    private Handler mVoiceCallbackHandler;
    private LinearLayout mRecallView;
    private View mVoiceContent;
    private ViewTreeObserver.OnGlobalLayoutListener mVoiceContainerListener;
    /**
     * Last applied visible-frame bottom; it starts at 0, so the first layout pass always sets the
     * container height.
     */
    private int usableHeightPrevious;
    private ZenvelixRippleImageView mVoiceAnimIv;
    private ZenvelixAudioActionControl mAudioControl;
    private TextView mVoiceTextView;
    private TextView mActionDesc; // 描述
    private String mVoiceHint = "请说出你要搜索的内容";
    private AsrUtils mAsrUtils;
    private UIHelper uiHelper;
    private VoiceRecorderCallback mVoiceRecorderCallback;

    /**
     * Registered on the Application only while the panel is shown, so it hears every Activity of
     * the app, not just the host.
     */
    private Application.ActivityLifecycleCallbacks lifeCallback = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Picks up a microphone permission granted while the panel was in the background once
            // any Activity resumes and the permission bit is still clear.
            if (hasRecordPerm() && (mStatus & RECORD_PERMISSION_STATUS) != RECORD_PERMISSION_STATUS) {
                showPermStatusView(true);
            }

        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Stops a recording in progress when an Activity pauses, so capture does not continue
            // behind another screen, then repaints the idle or error state.
            if (mAudioControl.isPressing()) {
                // 关闭识别
                getAsrUtils().cancel();
                mAudioControl.stopRecording();
                setBtnUsefulView();
            }

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only the host Activity's destruction tears this control down; destruction of other
            // Activities is ignored.
            if (activity == mContext) {
                destroy();
            }
        }
    };

    /**
     * context must be an Activity, because init and the register helpers cast it without checks;
     * the tracking event fires only for an Activity context.
     */
    public VoiceSearchControl(Context context, String hint) {
        this.mContext = context;
        if (null != context && context instanceof Activity) {
            Activity activity = (Activity) context;
            // 埋点
            Map<String, String> utParam = new HashMap<>();
            UniApi.getUserTracker().trackCommitEvent(activity.getLocalClassName() + "VoiceSearchControl_track_commit", null, utParam);
        }
        // init runs before setVoiceHint, so initView shows the default hint. A custom hint appears
        // only when a later TIP_HINT call, such as showPermStatusView(true) during show,
        // re-applies mVoiceHint.
        init();
        setVoiceHint(hint);
    }

    public VoiceSearchControl(Context context) {
        this(context, null);
    }

    private void init() {
        // Nothing is built unless the decor view is a FrameLayout, because initView casts it to
        // one and later adds the panel to it; otherwise the handler, view and animation fields
        // stay null.
        Object view = ((Activity)mContext).getWindow().getDecorView();
        if (view instanceof FrameLayout) {
            mVoiceCallbackHandler = new Handler();
            uiHelper = new UIHelper((Activity)mContext);
            initView();
            initAni();
        }
    }

    /**
     * Creates the recognizer lazily with this control's result and stage listeners; the default
     * branch of onRecognizingResult releases and nulls it, so the next call builds a fresh one.
     */
    private AsrUtils getAsrUtils() {
        if (null == mAsrUtils) {
            mAsrUtils = new AsrUtils(mRecognizeListener, mStageListener);
        }
        return mAsrUtils;
    }

    private void initView() {
        mDecorView = (FrameLayout) ((Activity)mContext).getWindow().getDecorView();
        // Inflated without a parent and kept detached until showVoiceContent adds it to the decor
        // view the first time.
        mVoiceContainer = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.zenvelix_voice_search_content, null, false);
        mVoiceContainer.setVisibility(View.GONE);
        mVoiceContent = mVoiceContainer.findViewById(R.id.zenvelix_voice_content);
        mRecallView = (LinearLayout) mVoiceContainer.findViewById(R.id.zenvelix_voice_recall_layout);
        TextView mRecallHint = (TextView) mVoiceContainer.findViewById(R.id.zenvelix_voice_recall_hint_tv);
        mAudioControl = (ZenvelixAudioActionControl) mVoiceContainer.findViewById(R.id.zenvelix_voice_audio_action_button_content);
        mVoiceAnimIv = (ZenvelixRippleImageView) mVoiceContainer.findViewById(R.id.zenvelix_voice_anim_view);
        mActionDesc = (TextView) mVoiceContainer.findViewById(R.id.zenvelix_voice_action_desc_tv);
        mVoiceTextView = (TextView) mVoiceContainer.findViewById(R.id.zenvelix_voice_text);
        mRecallHint.setText("松开手指 取消搜索");
        // mStatus is still 7 here, so this TIP_HINT write takes effect.
        setTipStatus(TIP_HINT, mVoiceHint);
        // Tapping the dimmed area around the panel content closes the panel; clicks on the content
        // itself are swallowed by its own empty listener below.
        mVoiceContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                hideVoiceContent();
            }
        });
        mAudioControl.setOnSearchStatusListener(mOnSearchStatusListener);
        mVoiceContainer.findViewById(R.id.zenvelix_voice_close).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                hideVoiceContent();
            }
        });
        //点击事件拦截 为了不穿透外itemView点击事件
        mVoiceContent.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

            }
        });
        // Keeps the overlay as tall as the window's visible frame; for example, when the visible
        // bottom moves from 1920 to 1200 the container height becomes 1200.
        mVoiceContainerListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                mVoiceContainer.getWindowVisibleDisplayFrame(rect);
                int usableHeightNow = rect.bottom;
                // requestLayout triggers another global layout pass, and comparing against
                // usableHeightPrevious stops that pass from re-applying the same height in a loop.
                if (usableHeightNow != usableHeightPrevious) {
                    mVoiceContainer.getLayoutParams().height = usableHeightNow;
                    mVoiceContainer.requestLayout();
                    usableHeightPrevious = usableHeightNow;
                }
            }
        };
    }

    private void initAni() {
        mFadeOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.zenvelix_fade_out);
        mFadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.zenvelix_fade_in);
        mAlertBottomAnimation = AnimationUtils.loadAnimation(mContext, R.anim.push_up_in);
        // Only the two slide animations drive mRunning; the fade animations have no listener.
        mAlertBottomAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mHideBottomAnimation = AnimationUtils.loadAnimation(mContext, R.anim.push_down_out);
        mHideBottomAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Marks the overlay GONE when the slide-out ends, so it stays hidden after the
                // animation.
                mVoiceContainer.setVisibility(View.GONE);
                mRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Recomputes the network bit and, unless the button is held, repaints the panel from mStatus.
     */
    private void reset() {
        showNetStatusView();
    }

    /**
     * 点击显示
     */
    @Deprecated
    public void showVoiceContent() {
        // Ignores the call while a slide runs or while the panel is already shown.
        if (mRunning || isShow || mVoiceContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        isShow = true;
        // reset and the later showNetStatusView both refresh the network bit, with the permission
        // check between them. Each step ends in setBtnUsefulView, so the last repaint reflects
        // both bits.
        reset();
        showPermStatusView(mAudioControl.checkPermission());
        showNetStatusView();
        // The receiver and lifecycle callbacks live only while the panel is shown;
        // hideVoiceContent removes them.
        registerNetWorkBroadcast();
        // The container stays attached after hiding, so it is added only once.
        if (null == mVoiceContainer.getParent()) {
            mDecorView.addView(mVoiceContainer);
        }
        mVoiceContainer.setVisibility(View.VISIBLE);
        mVoiceContainer.startAnimation(mFadeInAnimation);
        mVoiceContent.startAnimation(mAlertBottomAnimation);
        mVoiceContainer.getViewTreeObserver().addOnGlobalLayoutListener(mVoiceContainerListener);
    }

    /**
     * 点击隐藏
     */
    public void hideVoiceContent() {
        // Ignores the call while a slide runs or while the panel is already hidden.
        if (mRunning || !isShow || mVoiceContainer.getVisibility() == View.GONE) {
            return;
        }
        isShow = false;
        // The button's recording is stopped before the recognizer is cancelled below.
        mAudioControl.stopRecording();
        mVoiceContainer.setVisibility(View.GONE);
        mVoiceContainer.startAnimation(mFadeOutAnimation);
        mVoiceContent.startAnimation(mHideBottomAnimation);
        unregisterNetWorkBroadcast(); // 取消网络监听
        if (mAudioControl.isPressing()) {
            getAsrUtils().cancel();
        }
        // removeOnGlobalLayoutListener exists only from API 16; older releases use the deprecated
        // removeGlobalOnLayoutListener name.
        if (Build.VERSION.SDK_INT < 16)
            mVoiceContainer.getViewTreeObserver().removeGlobalOnLayoutListener(mVoiceContainerListener);
        else mVoiceContainer.getViewTreeObserver().removeOnGlobalLayoutListener(mVoiceContainerListener);
    }

    @Deprecated
    public void setOnVoiceRecorderCallback(VoiceRecorderCallback callback) {
        this.mVoiceRecorderCallback = callback;
    }

    @Deprecated
    public void setVoiceHint(String hint) {
        // A null or empty hint keeps the current hint.
        if (!TextUtils.isEmpty(hint)) this.mVoiceHint = hint;
    }

    /**
     * Parses the recognizer's JSON into VoiceBean with fastjson and returns its result field; a
     * null body or a null bean gives null.
     */
    private String parseData(String body) {
        if (null == body) return null;
        VoiceBean voiceBean = JSON.parseObject(body, VoiceBean.class);
        if (null != voiceBean) return voiceBean.getResult();
        return null;
    }

    /**
     * Latest non-empty recognized text; it is cleared after delivery.
     */
    private String voiceWordCache;

    /**
     * Schedules delivery only when text is cached, so the final text stays on screen for 400 ms
     * before the panel hides.
     */
    private void voiceCallback() {
        if (!TextUtils.isEmpty(voiceWordCache)) {
            mVoiceCallbackHandler.postDelayed(mVoiceCallbackRunnable, 400);
        }
    }

    /**
     * Stops the recognizer, passes the cached text to the callback if one is set, clears the cache
     * and hides the panel; destroy removes it if it is still pending.
     */
    private Runnable mVoiceCallbackRunnable = new Runnable() {
        @Override
        public void run() {
            getAsrUtils().stop();
            if (null != mVoiceRecorderCallback) {
                mVoiceRecorderCallback.onVoiceValue(voiceWordCache);
            }
            voiceWordCache = null;
            hideVoiceContent();
        }
    };

    /**
     * Receives press-state events from the audio button and maps each one to recognizer calls and
     * UI states.
     */
    private OnSearchStatusListener mOnSearchStatusListener = new OnSearchStatusListener() {

        @Override
        public void onKeyUp() {
            // Only when some condition has failed does lifting the finger refresh the network bit
            // and report the first blocking condition, either as a toast or as a permission
            // re-check.
            if (mStatus != SAMPLE_STATUS) {
                // 状态校正 网络
                showNetStatusView();
                setBtnUsefulHint();
            }
        }

        @Override
        public void onRecording() {
            // Recognition starts together with recording; onProcessing later stops it, and
            // onTimeShort and onCancel cancel it.
            getAsrUtils().start();
            // Button and ripple states are passed as shorts whose meaning is defined by
            // ZenvelixAudioActionControl and ZenvelixRippleImageView.
            mAudioControl.setBtnStatus((short) 1);
            mVoiceAnimIv.setAnimStatus((short) 2);
            setDescStatus(DESC_DOWN);
            setTipStatus(TIP_HINT, mVoiceHint);
        }

        @Override
        public void onProcessing() {
            mAudioControl.setBtnStatus((short) 2);
            mVoiceAnimIv.setAnimStatus((short) 0);
            setDescStatus(DESC_NONE);
            setTipStatus(TIP_VISIBLE);
            getAsrUtils().stop();
        }

        @Override
        public void onTimeShort() {
            reset();
            getAsrUtils().cancel();
            // This hint shows only when mStatus is 7; with a failed condition, the error text
            // painted by reset stays.
            setTipStatus(TIP_HINT,"说话时间太短 请长按说话");
        }

        @Override
        public void onCancel() {
            reset();
            getAsrUtils().cancel();
        }

        @Override
        public void onFinish() {
            /**
             * 用户放下手指识别完成
             */
            mAudioControl.setBtnStatus((short) 0);
            mVoiceAnimIv.setAnimStatus((short) 0);
            setDescStatus(DESC_UP);
            setTipStatus(TIP_VISIBLE);
        }

        @Override
        public void onWantToCancel() {
            // The finger is in the cancel zone, so the recall view with its release-to-cancel hint
            // replaces the tip text.
            mAudioControl.setBtnStatus((short) 1);
            mVoiceAnimIv.setAnimStatus((short) 1);
            setDescStatus(DESC_NONE);
            setTipStatus(TIP_GONE);
        }

        @Override
        public void onBackToRecording() {
            /**
             * 返回录制状态
             */
            mAudioControl.setBtnStatus((short) 1);
            mVoiceAnimIv.setAnimStatus((short) 2);
            setDescStatus(DESC_DOWN);
            setTipStatus(TIP_VISIBLE);
        }

        @Override
        public void onTimeOut() {

        }

        // Forwards the button's permission result into the permission bit and repaints.
        @Override
        public void onPermissionChange(boolean perm) {
            showPermStatusView(perm);
        }
    };
    private VoiceNlsLisener mRecognizeListener = new VoiceNlsLisener() {

        @Override
        public void onRecognizingResult(int resultCode, RecognizedResult recognizedResult) {
            String result = null;
            // recognizedResult is non-null whenever result is non-empty, which is what makes
            // reading finished below valid.
            if (null != recognizedResult) result = parseData(recognizedResult.asrOut);
            switch (resultCode) {
                // Each non-empty result replaces the shown text and the cache; only a finished
                // result stops the ripple and schedules delivery.
                case 0:
                    if (!TextUtils.isEmpty(result)) {
                        setTipStatus(TIP_TEXT, result);
                        voiceWordCache = result;
                        if (recognizedResult.finished) {
                            mVoiceAnimIv.setAnimStatus((short) 0);
                            voiceCallback();
                        }
                    } else {
                        reset();
                        setTipStatus(TIP_HINT, "好像没有说话");
                    }
                    break;
                // Resets the panel, then shows the no-speech hint when nothing was recognized.
                case -2:
                    reset();
                    if (TextUtils.isEmpty(result)) {
                        setTipStatus(TIP_HINT, "好像没有说话");
                    }
                    break;
                // Any other code releases the recognizer and drops the reference, so getAsrUtils
                // creates a new one next time.
                default:
                    reset();
                    if (null != mAsrUtils) {
                        mAsrUtils.release();
                        mAsrUtils = null;
                    }
                    break;
            }

        }
    };

    /**
     * ASR反馈
     */
    private VoiceStageListener mStageListener = new VoiceStageListener() {

        @Override
        public void onVoiceVolume(int volume) {
            super.onVoiceVolume(volume);
            // The ripple follows the volume only while the button is held and the network bit is
            // set; the volume is doubled, so 30 becomes 60.
            if (mAudioControl.isPressing() && (mStatus & NetWORK_STATUS) == NetWORK_STATUS) {
                mVoiceAnimIv.setVoiceVolume(volume * 2);
            }
        }

    };

    /**
     * 按钮提示
     */
    private void setBtnUsefulHint() {
        // Checks conditions in the order ASR, permission, network and reports only the first
        // failure; a missing permission is re-checked rather than toasted.
        if ((mStatus & ASR_SDK) != ASR_SDK) {
            uiHelper.toast("请退出后再试", Toast.LENGTH_SHORT);
        } else if ((mStatus & RECORD_PERMISSION_STATUS) != RECORD_PERMISSION_STATUS) {
            showPermStatusView(mAudioControl.checkPermission());
        } else if ((mStatus & NetWORK_STATUS) != NetWORK_STATUS) {
            uiHelper.toast("请检查网络后再试", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 按钮状态
     */
    private void setBtnUsefulView() {
        // getAsrUtils creates the recognizer on demand and never returns null, so this stops the
        // recognizer whenever any condition fails.
        if (getAsrUtils() != null && mStatus != SAMPLE_STATUS) {
            getAsrUtils().stop();
        }
        // Precedence is ASR, then permission (the final else), then network. For example, mStatus
        // 3 shows the service message, 5 falls to the permission message and 6 shows the network
        // message.
        if ((mStatus & ASR_SDK) != ASR_SDK) {
            mAudioControl.setBtnStatus((short) 3);
            mVoiceAnimIv.setAnimStatus((short) 0);
            setDescStatus(DESC_NONE);
            // TIP_USEFUL writes regardless of mStatus, unlike TIP_HINT, so error messages appear
            // while a bit is clear.
            setTipStatus(TIP_USEFUL, "服务开小差 请稍后再试");
            setTipStatus(TIP_VISIBLE);
        } else if (mStatus != NO_ALL_STATUS && // 状态检测
            (mStatus & RECORD_PERMISSION_STATUS) == RECORD_PERMISSION_STATUS) { // 检测网络状态
            if ((mStatus & NetWORK_STATUS) != NetWORK_STATUS) {
                mAudioControl.setBtnStatus((short) 3);
                mVoiceAnimIv.setAnimStatus((short) 0);
                setDescStatus(DESC_NONE);
                setTipStatus(TIP_USEFUL, "网络无法连接 请检查设置");
                setTipStatus(TIP_VISIBLE);
            } else {
                // All three bits hold here, so mStatus is 7 and the TIP_HINT write below takes
                // effect.
                mAudioControl.setBtnStatus((short) 0);
                mVoiceAnimIv.setAnimStatus((short) 0);
                setDescStatus(DESC_UP);
                setTipStatus(TIP_HINT, mVoiceHint);
                setTipStatus(TIP_VISIBLE);
            }
        } else {
            mAudioControl.setBtnStatus((short) 3);
            mVoiceAnimIv.setAnimStatus((short) 0);
            setDescStatus(DESC_NONE);
            setTipStatus(TIP_USEFUL, "请开启麦克风权限");
            setTipStatus(TIP_VISIBLE);
        }
    }

    private boolean hasNetwork(Context context) {
        return EnvironUtils.isNetworkAvailable(context);
    }

    private boolean hasRecordPerm() {
        return PermissionsHelper.hasPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * The repaint is skipped while the button is held, so a connectivity change does not reset the
     * recording UI; onKeyUp repeats the check after release.
     */
    private void showNetStatusView() {
        if (hasNetwork(mContext)) {
            mStatus |= NetWORK_STATUS;
        } else {
            mStatus &= ~NetWORK_STATUS;
        }
        if (!mAudioControl.isPressing()) {
            setBtnUsefulView();
        }
    }

    /**
     * Sets or clears the ASR bit, the only place that bit changes.
     */
    @SuppressWarnings("unused")
    private void showAsrSDKStatusView(final boolean sdkStatus) {
        if (sdkStatus) {
            mStatus |= ASR_SDK;
            setTipStatus(TIP_HINT, mVoiceHint);
        } else {
            mStatus &= ~ASR_SDK;
        }
        setBtnUsefulView();
    }

    /**
     * The hint is written after the bit is set, so it appears only if the other two bits hold as
     * well.
     */
    private void showPermStatusView(final boolean permStatus) {
        if (permStatus) {
            mStatus |= RECORD_PERMISSION_STATUS;
            setTipStatus(TIP_HINT, mVoiceHint);
        } else {
            mStatus &= ~RECORD_PERMISSION_STATUS;
        }
        setBtnUsefulView();
    }

    /**
     * 注册网络变化广播
     */
    private void registerNetWorkBroadcast() {
        // One receiver instance is created and reused across show and hide cycles.
        if (mNetworkChangedReceiver == null) {
            mNetworkChangedReceiver = new NetWorkBroadcastReceiver();
        }
        // Registration failures are logged instead of thrown, so showing the panel continues.
        try {
            mContext.registerReceiver(mNetworkChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            ((Activity)mContext).getApplication().registerActivityLifecycleCallbacks(lifeCallback);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.getMessage());
        }
    }

    /**
     * 注销网络变化广播
     */
    private void unregisterNetWorkBroadcast() {
        // The guard only checks that a receiver was ever created; unregisterReceiver throws
        // IllegalArgumentException for an unregistered receiver, and the catch logs it.
        if (mNetworkChangedReceiver != null) {
            try {
                mContext.unregisterReceiver(mNetworkChangedReceiver);
                ((Activity)mContext).getApplication().unregisterActivityLifecycleCallbacks(lifeCallback);
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Values for setDescStatus, the line under the button: DESC_DOWN shows the release-to-finish
     * text while the button is held, DESC_UP shows the press-and-hold prompt when idle, and
     * DESC_NONE hides the line but keeps its space.
     */
    private final short DESC_NONE = 0;
    private final short DESC_DOWN = 1;
    private final short DESC_UP = 2;

    private void setDescStatus(final short status) {
        switch (status) {
            case DESC_DOWN:
                mActionDesc.setVisibility(View.VISIBLE);
                mActionDesc.setText("松开完成");
                break;
            case DESC_UP:
                mActionDesc.setVisibility(View.VISIBLE);
                mActionDesc.setText("长按说话");
                break;
            case DESC_NONE:
                mActionDesc.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Kinds for setTipStatus: TIP_HINT and TIP_TEXT write text only when all status bits are set,
     * TIP_USEFUL always writes, and TIP_GONE and TIP_VISIBLE swap the recall view with the tip
     * text.
     */
    private final short TIP_HINT = 0;
    private final short TIP_TEXT = 1;
    private final short TIP_USEFUL = 2;
    private final short TIP_GONE = 3;
    private final short TIP_VISIBLE = 4;

    /**
     * The text argument is ignored by TIP_GONE and TIP_VISIBLE, the only kinds passed through this
     * overload.
     */
    private void setTipStatus(final short status) {
        setTipStatus(status, "");
    }

    private void setTipStatus(final short status, String tip) {
        switch (status) {
            case TIP_TEXT:
                // Recognized text is drawn darker than hints.
                if (mStatus == SAMPLE_STATUS) {
                    mVoiceTextView.setText(tip);
                    mVoiceTextView.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case TIP_HINT:
                if (mStatus == SAMPLE_STATUS) {
                    mVoiceTextView.setText(tip);
                    mVoiceTextView.setTextColor(Color.parseColor("#666666"));
                }
                break;
            case TIP_USEFUL:
                mVoiceTextView.setText(tip);
                mVoiceTextView.setTextColor(Color.parseColor("#666666"));
                break;
            case TIP_GONE:
                mRecallView.setVisibility(View.VISIBLE);
                mVoiceTextView.setVisibility(View.INVISIBLE);
                break;
            case TIP_VISIBLE:
                mRecallView.setVisibility(View.INVISIBLE);
                mVoiceTextView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Registered for connectivity changes while the panel is shown; each change recomputes the
     * network bit, and exceptions are logged so they do not propagate out of onReceive.
     */
    private class NetWorkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                try {
                    showNetStatusView();
                } catch (Exception e) {
                    UniApi.getLogger().e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Releases the ASR instance, drops a pending voice callback and, if the panel is still shown,
     * removes the receiver and lifecycle callback.
     */
    public void destroy() {
        // The handler is null when init found no FrameLayout decor view.
        if (null != mVoiceCallbackHandler) {
            mVoiceCallbackHandler.removeCallbacks(mVoiceCallbackRunnable);
        }
        if (isShow) {
            unregisterNetWorkBroadcast();
        }
        // mAsrUtils is non-null only if recognition was used, since it is created lazily.
        if (null != mAsrUtils) {
            mAsrUtils.release();
        }
    }
}
