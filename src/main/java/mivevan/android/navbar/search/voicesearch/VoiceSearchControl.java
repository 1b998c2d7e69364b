/*
 * Shows a voice-search panel over an Activity's window and turns a press-and-hold on its record
 * button into recognized text for a caller. The constructor inflates the panel and creates the
 * speech helper. showVoiceContent attaches the panel to the decor view and starts watching
 * connectivity and the app lifecycle, and hideVoiceContent undoes both. Button gestures arrive
 * through mOnSearchStatusListener and drive AsrUtils start, stop and cancel. Recognition results
 * come back through mRecognizeListener; a finished, non-empty result is cached and posted to
 * VoiceRecorderCallback after a short delay, and then the panel closes. A bitmask in mStatus
 * records readiness and decides the button, animation and tip shown.
 */
package mivevan.android.navbar.search.voicesearch;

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
import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.NlsListener;
import com.alibaba.idst.nls.StageListener;
import com.taobao.btrip.R;
import com.taobao.trip.nlsclient.RecognizedResultParser;
import com.taobao.trip.nlsclient.VoiceNlsLisener;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class VoiceSearchControl {
    private final String TAG = VoiceSearchControl.class.getName();

    private UIHelper uiHelper;
    private AsrUtils mAsrUtils;
    private VoiceRecorderCallback mVoiceRecorderCallback;
    private Handler mVoiceCallbackHandler;
    private String voiceWordCache;

    /**
     * Set only while the push-up or push-down animation runs; showVoiceContent and
     * hideVoiceContent return early while it is true, so a panel can't be toggled mid-animation.
     */
    private boolean mRunning = false;
    private boolean isShow = false;
    /**
     * Starts at 0, so the first global layout always differs and sets the container height.
     */
    private int usableHeightPrevious;
    /**
     * Readiness bitmask: bit 1 network, bit 2 record permission, bit 4 speech SDK; SAMPLE_STATUS
     * is 7, meaning fully ready. Example: losing the network leaves 7 & ~1 = 6.
     */
    private int mStatus = SAMPLE_STATUS;
    private static final int NO_ALL_STATUS = 0;
    private static final int NetWORK_STATUS = 1;
    private static final int RECORD_PERMISSION_STATUS = 1 << 1;
    private static final int ASR_SDK = 1 << 2;
    private static final int SAMPLE_STATUS = NetWORK_STATUS | RECORD_PERMISSION_STATUS | ASR_SDK;

    private FrameLayout mDecorView;
    private Context mContext;
    private ViewGroup mVoiceContainer;
    private View mVoiceContent;
    private LinearLayout mRecallView;
    private ZenvelixAudioActionControl mAudioControl;
    private ZenvelixRippleImageView mVoiceAnimIv;
    private Animation mFadeOutAnimation, mFadeInAnimation, mAlertBottomAnimation, mHideBottomAnimation;
    private NetWorkBroadcastReceiver mNetworkChangedReceiver = null;
    private String mVoiceHint = "请说出你要搜索的内容";
    private TextView mVoiceTextView;
    private TextView mActionDesc;


    /**
     * TIP_HINT and TIP_TEXT write text only when fully ready, TIP_USEFUL always writes, and
     * TIP_GONE / TIP_VISIBLE swap which of the recall layout and the tip text is visible.
     */
    private final short TIP_HINT = 0;
    private final short TIP_TEXT = 1;
    private final short TIP_USEFUL = 2;
    private final short TIP_GONE = 3;
    private final short TIP_VISIBLE = 4;


    private final short DESC_NONE = 0;
    private final short DESC_DOWN = 1;
    private final short DESC_UP = 2;

    /**
     * Resumed and paused react to any activity of the application, since they don't compare
     * against mContext; only destroyed checks the host.
     */
    private Application.ActivityLifecycleCallbacks lifeCallback = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Picks up a permission granted while away (for example in system settings): the bit
            // is set only if the check now passes and the bit was still clear.
            if (hasRecordPerm() && (mStatus & RECORD_PERMISSION_STATUS) != RECORD_PERMISSION_STATUS) {
                showPermStatusView(true);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Leaving mid-press discards the partial recognition and the recording, then redraws
            // the idle or error state from mStatus.
            if (mAudioControl.isPressing()) {
                mAsrUtils.cancel();
                mAudioControl.stopRecording();
                setBtnUsefulView();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The host going away while the panel is shown drops the pending voice callback and
            // the receiver and lifecycle callback, which would otherwise keep it alive.
            if (activity == mContext) {
                if (null != mVoiceCallbackHandler) {
                    mVoiceCallbackHandler.removeCallbacks(mVoiceCallbackRunnable);
                }
                unregisterNetWorkBroadcast();
            }
        }
    };

    public VoiceSearchControl(Context context) {
        this(context, null);
    }

    /**
     * The context must be an Activity: init casts it without checking, so any other context fails
     * there.
     */
    public VoiceSearchControl(Context context, String hint) {
        mContext = context;
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            HashMap<String, String> map = new HashMap<>();
            UniApi.getUserTracker().trackCommitEvent(activity.getLocalClassName() + "VoiceSearchControl_track_commit", null, map);
        }
        // The hint is applied after init, so the initial tip shows the default hint; a custom hint
        // is stored for later TIP_HINT updates.
        init();
        setVoiceHint(hint);

    }


    /**
     * Views, handler, UIHelper and the ASR helper are created only when the decor view is a
     * FrameLayout, because the panel is added to it as a child.
     */
    private void init() {
        View decorView = ((Activity) mContext).getWindow().getDecorView();
        if (decorView instanceof FrameLayout) {
            mVoiceCallbackHandler = new Handler();
            uiHelper = new UIHelper((Activity) mContext);
            initView();
            initAni();
            mAsrUtils = new AsrUtils(mRecognizeListener, mStageListener);
        }
    }

    private void initView() {
        mDecorView = (FrameLayout) ((Activity) mContext).getWindow().getDecorView();
        // Inflated without a parent and kept GONE; it is attached to the decor view only on the
        // first showVoiceContent.
        mVoiceContainer = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.mivevan_voice_search_content, null, false);
        mVoiceContainer.setVisibility(View.GONE);
        mVoiceContent = mVoiceContainer.findViewById(R.id.zenvelix_voice_content);
        mRecallView = (LinearLayout) mVoiceContainer.findViewById(R.id.zenvelix_voice_recall_layout);
        TextView recallHintTv = (TextView) mVoiceContainer.findViewById(R.id.zenvelix_voice_recall_hint_tv);
        mAudioControl = (ZenvelixAudioActionControl) mVoiceContainer.findViewById(R.id.zenvelix_voice_audio_action_button_content);
        mVoiceAnimIv = (ZenvelixRippleImageView) mVoiceContainer.findViewById(R.id.zenvelix_voice_anim_view);
        mActionDesc = (TextView) mVoiceContainer.findViewById(R.id.zenvelix_voice_action_desc_tv);
        mVoiceTextView = (TextView) mVoiceContainer.findViewById(R.id.zenvelix_voice_text);


        recallHintTv.setText("松开手指 取消搜索");
        // Only draws if mStatus is still fully ready (7), which it is at construction.
        setTipStatus(TIP_HINT, mVoiceHint);

        // Tapping the dimmed area outside the content closes the panel.
        mVoiceContainer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                hideVoiceContent();
            }
        });
        mAudioControl.setOnSearchStatusListener(mOnSearchStatusListener);

        mVoiceContainer.findViewById(R.id.zenvelix_voice_close).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                hideVoiceContent();
            }
        });
        // An empty listener makes the content clickable, so taps inside it are consumed and don't
        // reach the container's close handler.
        mVoiceContent.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

            }
        });

        // Matches the container height to the bottom of the visible display frame whenever that
        // changes. Example: if the frame bottom drops from 1920 to 1200, the height becomes 1200
        // and a layout is requested; an unchanged value does nothing.
        mVoiceContainerListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mVoiceContainer.getWindowVisibleDisplayFrame(r);
                int usableHeightNow = r.bottom;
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
        // The push-up and push-down animations bracket mRunning; the fade animations don't touch
        // it.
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
                // Hides the container again once the slide-down ends, after hideVoiceContent
                // already set it GONE.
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

    private void reset() {
        showNetStatusView();
    }

    public void showVoiceContent() {
        // Refuses while an animation runs, while already shown, or while the container is still
        // visible.
        if (mRunning || isShow || mVoiceContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        isShow = true;
        // reset refreshes the network bit, the permission bit is then rechecked, and the network
        // is read again; each call redraws the button unless it is being pressed.
        reset();
        showPermStatusView(mAudioControl.checkPermission());
        showNetStatusView();
        registerNetWorkBroadcast();
        // Attached only once; later shows reuse the same child of the decor view.
        if (mVoiceContainer.getParent() == null) {
            mDecorView.addView(mVoiceContainer);
        }
        mVoiceContainer.setVisibility(View.VISIBLE);

        mVoiceContainer.startAnimation(mFadeInAnimation);
        mVoiceContent.startAnimation(mAlertBottomAnimation);
        // Added on each show and removed on each hide, so the resize runs only while the panel is
        // displayed.
        mVoiceContainer.getViewTreeObserver().addOnGlobalLayoutListener(mVoiceContainerListener);
    }

    public void hideVoiceContent() {

        // Mirror of the show guard: nothing happens mid-animation, when not shown, or when already
        // GONE.
        if (mRunning || !isShow || mVoiceContainer.getVisibility() == View.GONE) {
            return;
        }

        isShow = false;

        mAudioControl.stopRecording();

        mVoiceContainer.setVisibility(View.GONE);
        mVoiceContainer.startAnimation(mFadeOutAnimation);
        mVoiceContent.startAnimation(mHideBottomAnimation);
        unregisterNetWorkBroadcast();

        // Pressing is read after stopRecording, so the ASR session is cancelled only if the button
        // still reports a press.
        if (mAudioControl.isPressing()) {
            mAsrUtils.cancel();
        }

        // removeGlobalOnLayoutListener is the name before API 16; later levels use
        // removeOnGlobalLayoutListener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mVoiceContainer.getViewTreeObserver().removeGlobalOnLayoutListener(mVoiceContainerListener);
        } else {
            mVoiceContainer.getViewTreeObserver().removeOnGlobalLayoutListener(mVoiceContainerListener);
        }

    }


    public void setOnVoiceRecorderCallback(VoiceRecorderCallback callback) {
        mVoiceRecorderCallback = callback;
    }

    public void setVoiceHint(String hint) {
        // Null or empty hints are ignored, keeping the current hint.
        if (!TextUtils.isEmpty(hint)) {
            mVoiceHint = hint;
        }
    }

    /**
     * Parses the JSON string into a VoiceBean and returns its result field; null input or a null
     * parse gives null.
     */
    private String parseData(String data) {
        if (data == null) {
            return null;
        }
        String voiceString = null;
        VoiceBean object = JSON.parseObject(data, VoiceBean.class);
        if (object != null) {
            voiceString = object.getResult();
        }
        return voiceString;
    }

    /**
     * Only non-empty cached text is delivered; the runnable fires after 400 ms on the handler.
     */
    private void voiceCallback() {
        if (!TextUtils.isEmpty(voiceWordCache)) {
            mVoiceCallbackHandler.postDelayed(mVoiceCallbackRunnable, 400);
        }

    }

    /**
     * Toast shown on release when not fully ready, checked in the same priority as
     * setBtnUsefulView: SDK first, then permission (which rechecks instead of toasting), then
     * network.
     */
    private void setBtnUsefulHint() {
        int status = this.mStatus;
        if ((status & ASR_SDK) != ASR_SDK) {
            uiHelper.toast("请退出后再试",Toast.LENGTH_SHORT);
        } else if ((status & RECORD_PERMISSION_STATUS) != RECORD_PERMISSION_STATUS) {
            showPermStatusView(mAudioControl.checkPermission());
        } else if ((status & NetWORK_STATUS) != NetWORK_STATUS) {
            uiHelper.toast("请检查网络后再试",Toast.LENGTH_SHORT);
        }


    }

    /**
     * Redraws the button, animation, description and tip from mStatus. Any missing bit stops the
     * ASR helper first. The SDK failure wins over a missing permission, which wins over a missing
     * network; for example status 6 (network missing) reaches the third branch.
     */
    private void setBtnUsefulView() {
        int status = this.mStatus;

        if (mAsrUtils != null && status != VoiceSearchControl.SAMPLE_STATUS) {
            mAsrUtils.stop();
        }

        if ((status & ASR_SDK) != ASR_SDK) {
            mAudioControl.setBtnStatus((short) 3);
            mVoiceAnimIv.setAnimStatus((short) 0);
            setDescStatus(DESC_NONE);
            // TIP_USEFUL is used for error texts because TIP_HINT would be skipped while mStatus
            // isn't 7.
            setTipStatus(TIP_USEFUL, "服务开小差 请稍后再试");
            setTipStatus(TIP_VISIBLE);
        } else if (status == NO_ALL_STATUS || (status & RECORD_PERMISSION_STATUS) != RECORD_PERMISSION_STATUS) {
            mAudioControl.setBtnStatus((short) 3);
            mVoiceAnimIv.setAnimStatus((short) 0);
            setDescStatus(DESC_NONE);
            setTipStatus(TIP_USEFUL, "请开启麦克风权限");
            setTipStatus(TIP_VISIBLE);
        } else if ((status & NetWORK_STATUS) != NetWORK_STATUS) {
            mAudioControl.setBtnStatus((short) 3);
            mVoiceAnimIv.setAnimStatus((short) 0);
            setDescStatus(DESC_NONE);
            setTipStatus(TIP_USEFUL, "网络无法连接 请检查设置");
            setTipStatus(TIP_VISIBLE);
        } else {
            mAudioControl.setBtnStatus((short) 0);
            mVoiceAnimIv.setAnimStatus((short) 0);
            setDescStatus(DESC_UP);
            setTipStatus(TIP_HINT, mVoiceHint);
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
     * Updates the network bit, but skips the redraw during a press so an active recording's UI is
     * left as is.
     */
    private void showNetStatusView() {
        if (hasNetwork(mContext)) {
            this.mStatus |= NetWORK_STATUS;
        } else {
            this.mStatus &= ~NetWORK_STATUS;
        }

        if (!mAudioControl.isPressing()) {
            setBtnUsefulView();
        }
    }

    /**
     * On success the hint is written right after the bit is set, when the status can already be 7.
     */
    private void showAsrSDKStatusView(boolean sdkStatus) {
        if (sdkStatus) {
            this.mStatus |= ASR_SDK;
            setTipStatus(TIP_HINT, mVoiceHint);
        } else {
            this.mStatus &= ~ASR_SDK;
        }
        setBtnUsefulView();
    }

    private void showPermStatusView(boolean permStatus) {
        if (permStatus) {
            this.mStatus |= RECORD_PERMISSION_STATUS;
            setTipStatus(TIP_HINT, mVoiceHint);
        } else {
            this.mStatus &= ~RECORD_PERMISSION_STATUS;
        }

        setBtnUsefulView();
    }

    private void registerNetWorkBroadcast() {
        // The receiver object is reused across shows; each call registers it and the lifecycle
        // callback again.
        if (mNetworkChangedReceiver == null) {
            mNetworkChangedReceiver = new NetWorkBroadcastReceiver();
        }
        try {
            mContext.registerReceiver(mNetworkChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            ((Activity) mContext).getApplication().registerActivityLifecycleCallbacks(lifeCallback);
        } catch (Exception e) {
            // Registration errors are logged, leaving the panel working without connectivity
            // updates.
            UniApi.getLogger().e(TAG,e.getMessage());
        }
    }

    private void unregisterNetWorkBroadcast() {
        // Skipped if the panel was never shown. unregisterReceiver throws IllegalArgumentException
        // for a receiver that isn't registered, and the catch logs it.
        if (mNetworkChangedReceiver != null) {
            try {
                mContext.unregisterReceiver(mNetworkChangedReceiver);
                ((Activity) mContext).getApplication().unregisterActivityLifecycleCallbacks(lifeCallback);
            } catch (Exception e) {
                UniApi.getLogger().e(TAG,e.getMessage());
            }
        }
    }


    /**
     * DESC_NONE uses INVISIBLE so the text keeps its space and the layout doesn't shift.
     */
    private void setDescStatus(short status) {

        switch (status) {
            case DESC_NONE:
                mActionDesc.setVisibility(View.INVISIBLE);
                break;

            case DESC_DOWN:
                mActionDesc.setVisibility(View.VISIBLE);
                mActionDesc.setText("松开完成");
                break;

            case DESC_UP:
                mActionDesc.setVisibility(View.VISIBLE);
                mActionDesc.setText("长按说话");
                break;

            default:

                break;
        }
    }


    private void setTipStatus(short status) {
        setTipStatus(status, "");
    }

    private void setTipStatus(short status, String tip) {
        switch (status) {
            case TIP_HINT:
                if (mStatus == SAMPLE_STATUS) {
                    mVoiceTextView.setText(tip);
                    mVoiceTextView.setTextColor(Color.parseColor("#666666"));
                }
                break;

            case TIP_TEXT:
                if (mStatus == SAMPLE_STATUS) {
                    mVoiceTextView.setText(tip);
                    mVoiceTextView.setTextColor(Color.parseColor("#333333"));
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

            default:
                break;
        }
    }

    /**
     * Receives gestures from the audio button and maps each to ASR calls and view states.
     */
    private OnSearchStatusListener mOnSearchStatusListener = new OnSearchStatusListener() {

        @Override
        public void onKeyUp() {
            // Only when not fully ready: recheck the network, then tell the user why nothing was
            // recorded.
            if (mStatus != SAMPLE_STATUS) {
                showNetStatusView();
                setBtnUsefulHint();
            }
        }

        @Override
        public void onRecording() {
            // Starts recognition first, then switches to the pressed button, the voice animation
            // and the "release to finish" description.
            mAsrUtils.start();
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
            // Views are set to the processing state before recognition stops, so results arriving
            // on stop land on that state.
            mAsrUtils.stop();
        }

        @Override
        public void onWantToCancel() {
            mAudioControl.setBtnStatus((short) 1);
            mVoiceAnimIv.setAnimStatus((short) 1);
            setDescStatus(DESC_NONE);
            // Sliding toward cancel shows the recall layout ("release to cancel") in place of the
            // tip text.
            setTipStatus(TIP_GONE);
        }

        @Override
        public void onBackToRecording() {
            mAudioControl.setBtnStatus((short) 1);
            mVoiceAnimIv.setAnimStatus((short) 2);
            setDescStatus(DESC_DOWN);
            setTipStatus(TIP_VISIBLE);
        }

        @Override
        public void onPermissionChange(boolean state) {
            showPermStatusView(state);
        }


        @Override
        public void onTimeShort() {
            // A too-short press redraws the status-based state first, and the short-speech tip
            // then replaces the hint if status is 7.
            reset();
            mAsrUtils.cancel();
            setTipStatus(TIP_HINT, "说话时间太短 请长按说话");
        }

        @Override
        public void onCancel() {
            reset();
            mAsrUtils.cancel();

        }

        @Override
        public void onTimeOut() {

        }

        @Override
        public void onFinish() {
            mAudioControl.setBtnStatus((short) 0);
            mVoiceAnimIv.setAnimStatus((short) 0);
            setDescStatus(DESC_UP);
            setTipStatus(TIP_VISIBLE);
        }
    };


    private class NetWorkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the connectivity action it was registered for; errors during the
            // redraw are logged.
            String action = intent.getAction();
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                try {
                    showNetStatusView();
                } catch (Exception e) {
                    UniApi.getLogger().e(TAG,e.getMessage());
                }
            }
        }
    }



    /**
     * Status codes from the speech SDK: 0 carries text, 1, 2 and 4 end without usable text, 3 is
     * ignored, 503 marks the SDK unusable, 530 triggers a network recheck, 570 means too short,
     * and any other code rebuilds the helper.
     */
    private NlsListener mRecognizeListener = new NlsListener() {

        @Override
        public void onRecognizingResult(int status, NlsListener.RecognizedResult result) {
            // Converts the SDK result with RecognizedResultParser and hands it to the overload
            // below.
            onRecognizingResult(status, RecognizedResultParser.a(result));
        }

        public void onRecognizingResult(int status, VoiceNlsLisener.RecognizedResult result) {
            String data = null;
            if (result != null) {
                data = parseData(result.asrOut);
            }
            switch (status) {
                case 0:
                    // Non-empty data implies result was non-null, so result.finished below is only
                    // read on a real result.
                    if (!TextUtils.isEmpty(data)) {
                        setTipStatus(TIP_TEXT, data);
                        voiceWordCache = data;
                        // Partial results only update the shown text; a finished one stops the
                        // animation and schedules delivery of the cached text.
                        if (result.finished) {
                            mVoiceAnimIv.setAnimStatus((short) 0);
                            voiceCallback();
                        }
                    } else {
                        reset();
                        setTipStatus(TIP_HINT, "好像没有说话");
                    }
                    break;
                case 1:
                case 2:
                case 4:
                    reset();
                    if (TextUtils.isEmpty(data)) {
                        setTipStatus(TIP_HINT, "好像没有说话");
                    }
                    break;

                case 3:
                    break;

                case 503:
                    mAudioControl.stopRecording();
                    // Clearing the SDK bit puts the panel in its service-error state and stops the
                    // helper through setBtnUsefulView.
                    showAsrSDKStatusView(false);
                    break;

                case 530:
                    showNetStatusView();
                    break;

                case 570:
                    reset();
                    setTipStatus(TIP_HINT, "说话时间太短 请长按说话");
                    break;

                default:
                    //这里重新尝试下 重新加载一下asr
                    reset();
                    // A fresh helper is created with the same listeners; the old one is dropped
                    // without a stop call here.
                    mAsrUtils = new AsrUtils(mRecognizeListener, mStageListener);
                    break;
            }
        }


    };

    private StageListener mStageListener = new StageListener() {

        //语音停止识别时, 若仍在处理中则停止录音
        @Override
        public void onStopRecognizing(NlsClient recognizer) {
            super.onStopRecognizing(recognizer);
            // Recording is stopped only if the button is still in its processing state when
            // recognition ends.
            if (mAudioControl.isProcessing()) {
                mAudioControl.stopRecording();
            }
        }

        /**
         * 录音音量回调
         * Voice volume of microphone.
         * */
        @Override
        public void onVoiceVolume(int volume) {
            super.onVoiceVolume(volume);
            // The volume is doubled before it drives the ripple, and only while pressing with the
            // network bit set.
            if (mAudioControl.isPressing() && (mStatus & VoiceSearchControl.NetWORK_STATUS) == VoiceSearchControl.NetWORK_STATUS) {
                mVoiceAnimIv.setVoiceVolume(volume * 2);
            }

        }
    };




    private Runnable mVoiceCallbackRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops recognition, delivers the cached text if a callback is set, clears the cache
            // so the same text isn't sent twice, then closes the panel.
            mAsrUtils.stop();
            if (mVoiceRecorderCallback != null) {
                mVoiceRecorderCallback.onVoiceValue(voiceWordCache);
            }
            voiceWordCache = null;
            hideVoiceContent();
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener mVoiceContainerListener;

}
