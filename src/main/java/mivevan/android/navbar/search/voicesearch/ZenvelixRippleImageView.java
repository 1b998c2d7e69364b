/*
 * Draws a press-to-talk ripple: two stacked large circles pulse outward in an endless
 * scale-and-fade loop, the second starting one spacing interval after the first, while a smaller
 * circle on top grows and shrinks with the current volume. Volume steps and the delayed second
 * ripple run as messages on a Handler bound to the creating thread's looper. Flags shared by the
 * public start and stop calls, the handler and the volume animation listener decide whether a
 * queued message still acts and whether a new volume step may begin. setAnimStatus maps the three
 * BNIM states onto these start and stop calls.
 */
package mivevan.android.navbar.search.voicesearch;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taobao.btrip.R;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.uniapi.UniApi;

public class ZenvelixRippleImageView extends RelativeLayout {
    private final String TAG = ZenvelixRippleImageView.class.getName();
    /**
     * Number of ripple circles; the handler addresses index 1 directly, so this must stay at least
     * 2.
     */
    private static final int SIZE = 2;
    private static final int IMAGE_VIEW_SIZE = 70;
    /**
     * Volumes are clamped to 1..30 before being mapped onto a scale.
     */
    private final int MAX_VOLUME = 30;// 最大声音值
    private final int MIN_VOLUME = 1; // 最小声音值
    /**
     * Volume 1..30 maps linearly onto a scale of 1.5..2.0 for the small circle.
     */
    private final float MAX_SCALE_NUM = 2.0f;// 最大放大倍数
    private final float MIN_SCALE_NUM = 1.5f;// 最小放大倍数
    public static final short BNIM_NONE = 0x00;// 动画状态：无中间圆图标，无背景圆圈
    public static final short BNIM_RECORDING = 0x01;// 动画状态：无背景圆圈
    public static final short BNIM_ALL = 0x02;// 动画状态：中间圆图标和背景圆圈

    private static final int MSG_WAVE2_ANIMATION = 0x01;
    private static final int MSG_VOLUME_CHANGE = 0x02;

    private AnimationSet[] mAnimationSet = new AnimationSet[SIZE];

    private ImageView imgs[] = new ImageView[SIZE];
    private ImageView mVoiceVolumeIv;
    /**
     * These 70 px sizes apply only to the code-only constructor; the XML constructor falls back to
     * 78dp.
     */
    private float imageViewWidth = 70f;
    private float imageViewHeight = 70f;

    /**
     * Each volume step animates from mPreScaleNum to mScaleNum, so a step continues from where the
     * previous one ended.
     */
    private float mScaleNum = 1.0f;// 动画放大的倍数
    private float mPreScaleNum = 1.0f;// 上一次放大的倍数
    private int mVoiceVolume;// 当前的声音大小

    /**
     * Sets both the second ripple's delay and the ripple cycle length, which is three times this
     * value.
     */
    private int show_spacing_time = 200;// 间隔时间.单位ms
    private final float MAX_WAVE_SCALE_NUM = 4.0f;// 最大放大倍数

    private int VOICE_SHOW_TIME = 200;// 音量变化动画时间
    /**
     * While true, volume messages are dropped rather than queued; the next message picks up the
     * latest mVoiceVolume.
     */
    private boolean isVolumeAnimShowing = false;// 声音动画是否显示了
    private boolean isWaveAnimShowing = false;// 声波动画是否显示了

    /**
     * Set by the stop calls and cleared by the start calls, so a message already queued cannot
     * restart an animation stopped in the meantime.
     */
    private boolean isWaveNeedStop = false;// 声波是否需要停止
    private boolean isVoiceNeedStop = false;// 音量是否需要停止
    /**
     * 触发自定义事件的handler
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WAVE2_ANIMATION:
                    if (!isWaveNeedStop) {
                        imgs[1].startAnimation(mAnimationSet[1]);
                    }
                    break;
                case MSG_VOLUME_CHANGE:
                    if (!isVoiceNeedStop && !isVolumeAnimShowing) {
                        getScaleNum(mVoiceVolume);
                        startVolumeAnim();
                    }
                    break;
            }
            // Returning false lets Handler also run its own handleMessage, which does nothing by
            // default.
            return false;
        }
    });

    public ZenvelixRippleImageView(Context context) {
        super(context);
        initView(context);
    }

    public ZenvelixRippleImageView(Context pContext, AttributeSet attributeSet) {
        super(pContext, attributeSet);
        // Attributes are read before initView so the sizes and spacing are in place when views and
        // animation durations are built.
        getAttributeSet(pContext, attributeSet);
        initView(pContext);
    }

    private void getAttributeSet(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.zenvelix_custume_ripple_imageview);
        show_spacing_time = typedArray.getInt(R.styleable.zenvelix_custume_ripple_imageview_zenvelix_show_spacing_time, 200);
        imageViewWidth = typedArray.getDimension(R.styleable.zenvelix_custume_ripple_imageview_zenvelix_imageViewWidth, UiUtils.dip2px(context, 78));
        imageViewHeight = typedArray.getDimension(R.styleable.zenvelix_custume_ripple_imageview_zenvelix_imageViewHeigth, UiUtils.dip2px(context, 78));
        typedArray.recycle();
    }


    private void initView(Context context) {
        setLayout(context);
        for (int i = 0; i < imgs.length; i++) {
            mAnimationSet[i] = initAnimationSet();
        }
    }

    private void setLayout(Context context) {
        // One LayoutParams is shared by all three views so they overlap at the same spot.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((int) imageViewWidth, (int) imageViewHeight);
        // 14 is RelativeLayout.CENTER_HORIZONTAL, 12 is ALIGN_PARENT_BOTTOM, and -1 is
        // RelativeLayout.TRUE.
        rlp.addRule(14, -1);
        rlp.addRule(12, -1);
        rlp.bottomMargin = UiUtils.dip2px(context, 36);
        for (int i = 0; i < SIZE; i++) {
            imgs[i] = new ImageView(context);
            imgs[i].setImageResource(R.drawable.zenvelix_voice_search_bg_yellow_big_round_shape);
            // The ripples are added first so the volume circle, added last, is drawn above them.
            addView(imgs[i], rlp);
        }
        mVoiceVolumeIv = new ImageView(context);
        mVoiceVolumeIv.setImageResource(R.drawable.zenvelix_voice_search_bg_yellow_round_shape);
        // Stays hidden until a volume update or startVoiceAnimation shows it.
        mVoiceVolumeIv.setVisibility(GONE);
        addView(mVoiceVolumeIv, rlp);
    }

    private AnimationSet initAnimationSet() {
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation sa = new ScaleAnimation(1.0f, MAX_WAVE_SCALE_NUM, 1.0f, MAX_WAVE_SCALE_NUM,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setInterpolator(new AccelerateInterpolator());
        // At the default 200 ms spacing a cycle lasts 600 ms, so the second ripple trails the
        // first by a third of a cycle.
        sa.setDuration(show_spacing_time * 3);
        sa.setRepeatCount(ScaleAnimation.INFINITE);
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(show_spacing_time * 3);
        aa.setRepeatCount(AlphaAnimation.INFINITE);
        animationSet.addAnimation(sa);
        animationSet.addAnimation(aa);
        return animationSet;
    }

    private void startVolumeAnim() {
        // Example: from a previous scale of 1.5 to a new 1.75, the circle grows about its center
        // over VOICE_SHOW_TIME.
        ScaleAnimation animation = new ScaleAnimation(mPreScaleNum, mScaleNum, mPreScaleNum, mScaleNum,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new AccelerateInterpolator());
        // Keeps the circle at the reached scale between steps instead of snapping back to 1x.
        animation.setFillAfter(true);
        animation.setDuration(VOICE_SHOW_TIME);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isVolumeAnimShowing = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the flag lets the next MSG_VOLUME_CHANGE start a new step.
                isVolumeAnimShowing = false;
                // stopVoiceAnimation hides the circle itself; this also hides it when the step
                // ends after a stop.
                if (isVoiceNeedStop) {
                    mVoiceVolumeIv.clearAnimation();
                    mVoiceVolumeIv.setVisibility(GONE);
                }

            }

        });
        mVoiceVolumeIv.startAnimation(animation);
    }


    private void getScaleNum(int voiceVolume) {
        mPreScaleNum = mScaleNum;
        // The cast makes the division floating point: volume 15 gives 15/30*0.5+1.5 = 1.75, 30
        // gives 2.0, and 1 gives about 1.517.
        mScaleNum = (float) voiceVolume / MAX_VOLUME * (MAX_SCALE_NUM - MIN_SCALE_NUM) + MIN_SCALE_NUM;
    }


    /**
     * 打开波动动画
     */
    public void startWaveAnimation() {
        isWaveNeedStop = false;
        // A repeated start only clears the stop flag; it does not restart running ripples.
        if (isWaveAnimShowing) {
            return;
        }
        imgs[0].startAnimation(mAnimationSet[0]);
        // The second ripple starts through the handler so it can be skipped if a stop arrives
        // during the delay.
        mHandler.sendEmptyMessageDelayed(MSG_WAVE2_ANIMATION, show_spacing_time);
        isWaveAnimShowing = true;
    }

    /**
     * 停止波动动画
     */
    public void stopWaveAnimation() {
        for (int i = 0; i < imgs.length; i++) {
            imgs[i].clearAnimation();
        }
        // Blocks a pending MSG_WAVE2_ANIMATION from restarting the second ripple.
        isWaveNeedStop = true;
        isWaveAnimShowing = false;
    }

    public void stopVoiceAnimation() {
        isVoiceNeedStop = true;
        mVoiceVolumeIv.clearAnimation();
        mVoiceVolumeIv.setVisibility(GONE);
        isVolumeAnimShowing = false;
    }

    public void startVoiceAnimation() {
        isVoiceNeedStop = false;
        mVoiceVolumeIv.setVisibility(VISIBLE);
        // Goes through the handler so the isVolumeAnimShowing gate applies, as for setVoiceVolume.
        mHandler.sendEmptyMessage(MSG_VOLUME_CHANGE);
    }

    /**
     * 设置音量值
     *
     * @param voiceVolume 音量值
     */
    public void setVoiceVolume(int voiceVolume) {
        isVoiceNeedStop = false;
        mVoiceVolumeIv.setVisibility(VISIBLE);
        // Example: 45 becomes 30, and 0 or any negative value becomes 1.
        if (voiceVolume >= MAX_VOLUME) {
            voiceVolume = MAX_VOLUME;
        } else if (voiceVolume <= MIN_VOLUME) {
            voiceVolume = MIN_VOLUME;
        }
        mVoiceVolume = voiceVolume;
        // If a step is already running this message is dropped, and the stored volume waits for
        // the next update.
        mHandler.sendEmptyMessage(MSG_VOLUME_CHANGE);
    }

    /**
     * Stops both ripples, then cancels and drops both animation sets; any exception is logged by
     * message instead of being thrown.
     */
    public void finishWaveAnimation() {
        try {
            stopWaveAnimation();
            for (int i = 0; i < mAnimationSet.length; i++) {
                mAnimationSet[i].cancel();
                mAnimationSet[i] = null;
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.getMessage());
        }
    }

    /**
     * BNIM_NONE hides everything, BNIM_RECORDING shows only the volume circle, BNIM_ALL adds the
     * ripples, and any other value changes nothing.
     */
    public void setAnimStatus(short status) {
        switch (status) {
            case BNIM_NONE:
                stopWaveAnimation();
                stopVoiceAnimation();
                break;
            case BNIM_RECORDING:
                stopWaveAnimation();
                // 启动静态语音状态
                startVoiceAnimation();
                break;
            case BNIM_ALL:
                startWaveAnimation();
                // 启动语音状态
                startVoiceAnimation();
                break;
            default:
                break;
        }
    }
}
