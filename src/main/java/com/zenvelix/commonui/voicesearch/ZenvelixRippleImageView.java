/*
 * Draws a voice-search indicator with two stacked rings that loop an expanding, fading ripple one
 * after the other, and a centre image whose scale follows the microphone volume. Public methods
 * set stop flags and post messages to a Handler. The Handler starts the second ring after a delay
 * and runs volume scale steps one at a time. Volume is clamped to 1–30 and mapped onto a scale of
 * 1.5 to 2.0, each step animating from the previous scale. setAnimStatus chooses which of the two
 * effects run.
 */
package com.zenvelix.commonui.voicesearch;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

public class ZenvelixRippleImageView extends RelativeLayout {
	
	private final String TAG = ZenvelixRippleImageView.class.getName();
	//音量设定在1到30之间
	private final int MAX_VOLUME = 30;
	private final int MIN_VOLUME = 1;
	/**
	 * Centre image scale range: volume 1 gives about 1.517, volume 30 gives 2.0.
	 */
	private final float MAX_SCALE_NUM = 2.0f;
	private final float MIN_SCALE_NUM = 1.5f;
	/**
	 * Each ripple ring grows to four times its own size while fading out.
	 */
	private final float MAX_WAVE_SCALE_NUM = 4.0f;
	private static final int SIZE = 2;
	/** 两个动画之间的时间间隔 */
	private int show_spacing_time = 200;
	/** 音量动画的执行时间 */
	private int VOICE_SHOW_TIME = 200;

	/**
	 * Posted by startWaveAnimation to start the second ring after the spacing delay.
	 */
	private static final int MSG_WAVE2_ANIMATION = 1;
	/**
	 * Posted on each volume update to run one scale step of the centre image.
	 */
	private static final int MSG_VOLUME_CHANGE = 2;
	/**
	 * Default size in raw pixels, used only by the one-argument constructor; the attribute
	 * constructor defaults to 78dp instead.
	 */
	private static final int IMAGE_VIEW_SIZE = 70; //设定IMAGE_VIEW的宽高
	/**
	 * Modes for setAnimStatus: nothing, volume only, or ripple plus volume.
	 */
	public final static short BNIM_NONE = 0;
	public final static short BNIM_RECORDING = 1;
	public final static short BNIM_ALL = 2;
    private AnimationSet[] mAnimationSet = new AnimationSet[SIZE];
	private ImageView[] imgs = new ImageView[SIZE];
	private ImageView mVoiceVolumeIv;
	private float imageViewWidth = IMAGE_VIEW_SIZE;
	private float imageViewHeight = IMAGE_VIEW_SIZE;
	/** 使用电平大小 */
	private float mScaleNum = 1.0f;
	/** 上一个电平大小 */
	private float mPreScaleNum = 1.0f;
	private int mVoiceVolume;
	/**
	 * True while a volume scale step runs, so that steps never overlap.
	 */
	private boolean isVolumeAnimShowing = false;
	private boolean isWaveAnimShowing = false;
	/**
	 * Checked by the Handler so that messages already queued do nothing after a stop.
	 */
	private boolean isWaveNeedStop= false;
	private boolean isVoiceNeedStop= false;

    public ZenvelixRippleImageView(Context context) {
        super(context);
        initView(context);
    }

    public ZenvelixRippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttributeSet(context, attrs);
        initView(context);
    }
    
    /**
     * Reads spacing time and image size from XML before initView builds the layout, so the size
     * attributes take effect.
     */
    private void getAttributeSet(Context context, AttributeSet attrs) {
    	TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.zenvelix_custume_ripple_imageview);
        show_spacing_time = a.getInt(R.styleable.zenvelix_custume_ripple_imageview_zenvelix_show_spacing_time, 200);
        imageViewWidth = a.getDimension(R.styleable.zenvelix_custume_ripple_imageview_zenvelix_imageViewWidth, UIUtils.dip2px(context, 78));
        imageViewHeight = a.getDimension(R.styleable.zenvelix_custume_ripple_imageview_zenvelix_imageViewHeigth, UIUtils.dip2px(context, 78));
        a.recycle();
    }
    
    /**
     * Created with no Looper, so messages run on the thread that built the view.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WAVE2_ANIMATION:
				// Stopping during the spacing delay keeps the second ring from starting late.
				if(!isWaveNeedStop) {
					imgs[1].startAnimation(mAnimationSet[1]);
				}
				break;
			case MSG_VOLUME_CHANGE:
				if(!isVoiceNeedStop) {
					// A message that arrives mid-step is dropped; the stored volume is applied
					// only by a later message.
					if(!isVolumeAnimShowing) {
						getScaleNum(mVoiceVolume);
						startVolumeAnim(); 
					}
				}
				break;
			default:
				break;
			}
			return false;
		}
    });
    
    private void initView(Context context) {
    	setLayout(context);
    	for (int a = 0; a < imgs.length; a++) {
    		mAnimationSet[a] = initAnimationSet();
    	}
    }
    
    private void setLayout(Context context) {
    	// All three images share these params, stacked at bottom centre 36dp up; the volume image,
    	// added last, draws on top.
    	LayoutParams lp = new LayoutParams((int)imageViewWidth, (int)imageViewHeight);
    	lp.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
    	lp.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    	lp.bottomMargin = UIUtils.dip2px(context, 36);
    	for (int a = 0; a < SIZE; a++) {
    		imgs[a] = new ImageView(context);
    		imgs[a].setImageResource(R.drawable.zenvelix_voice_search_bg_yellow_big_round_shape);
    		addView(imgs[a], lp);
    	}
    	mVoiceVolumeIv = new ImageView(context);
    	mVoiceVolumeIv.setImageResource(R.drawable.zenvelix_voice_search_bg_yellow_round_shape);
    	// Hidden until startVoiceAnimation or setVoiceVolume shows it.
    	mVoiceVolumeIv.setVisibility(GONE);
    	addView(mVoiceVolumeIv, lp);
    }

	private AnimationSet initAnimationSet(){
		AnimationSet as = new AnimationSet(true);
		// 放大缩小。  图片默认大小是固定的，1.0到4.0为相对图片本身来说的。
		ScaleAnimation sa = new ScaleAnimation(1.0f, MAX_WAVE_SCALE_NUM, 1.0f, MAX_WAVE_SCALE_NUM, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		sa.setInterpolator(new AccelerateInterpolator());
		// With the default 200ms spacing a cycle takes 600ms, and the second ring starts 200ms
		// later, a third of a cycle apart.
		sa.setDuration(3 * show_spacing_time); // 动画执行时间
		// A count of -1 repeats the ripple until it is cleared.
		sa.setRepeatCount(-1);
		// 透明
		AlphaAnimation aa = new AlphaAnimation(1, 0);
		aa.setDuration(3 * show_spacing_time);// 执行时间
		aa.setRepeatCount(-1);
		
		as.addAnimation(sa);
		as.addAnimation(aa);
		return as;
	}
	
	/** 音量的变化动画 */
	private void startVolumeAnim(){
		// Scales about the image centre from the previous level to the new one, so successive
		// steps join smoothly.
		ScaleAnimation sa = new ScaleAnimation(
                                mPreScaleNum,
                                mScaleNum,
                                mPreScaleNum,
                                mScaleNum,
				                Animation.RELATIVE_TO_SELF, 0.5f,
				                Animation.RELATIVE_TO_SELF, 0.5f);
		sa.setInterpolator(new AccelerateInterpolator());
		// Keeps the image at the new scale between steps instead of snapping back to 1.0.
		sa.setFillAfter(true);
		sa.setDuration(VOICE_SHOW_TIME); // 动画执行时间
		sa.setRepeatCount(0);
		sa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isVolumeAnimShowing = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isVolumeAnimShowing = false;
				// stopVoiceAnimation hides the view itself; this also hides it when the scale ends
				// after a stop.
				if(isVoiceNeedStop) {
					mVoiceVolumeIv.clearAnimation();
		    		mVoiceVolumeIv.setVisibility(View.GONE);
				}
			}
		});
		mVoiceVolumeIv.startAnimation(sa);
	}

    private void getScaleNum(int pVoiceVolume){
    	// For example, volume 15 gives 1.5 + 0.5 × 0.5 = 1.75; the first step starts from 1.0.
    	mPreScaleNum = mScaleNum;
    	mScaleNum = MIN_SCALE_NUM + (1.0f * pVoiceVolume / MAX_VOLUME) * (MAX_SCALE_NUM - MIN_SCALE_NUM);
    }

	public void startWaveAnimation() {
		isWaveNeedStop = false;
		// If the ripple is already running, only the stop flag is cleared, so a pending
		// second-ring message still fires.
		if(isWaveAnimShowing) {
			return;
		}
		imgs[0].startAnimation(mAnimationSet[0]);
		mHandler.sendEmptyMessageDelayed(MSG_WAVE2_ANIMATION, show_spacing_time);
		isWaveAnimShowing = true;
	}
	
	public void stopWaveAnimation() {
		for(int a = 0; a < imgs.length; a ++) {
			imgs[a].clearAnimation();
		}
		// Clearing animations does not remove a queued MSG_WAVE2_ANIMATION; this flag makes it
		// skip.
		isWaveNeedStop= true;
		isWaveAnimShowing = false;
	}
	
	public void stopVoiceAnimation() {
		isVoiceNeedStop = true;
		mVoiceVolumeIv.clearAnimation();
		mVoiceVolumeIv.setVisibility(View.GONE);
		isVolumeAnimShowing = false;
	}
	
	public void startVoiceAnimation() {
		isVoiceNeedStop = false;
		mVoiceVolumeIv.setVisibility(View.VISIBLE);
		// Replays the stored volume at once; before any setVoiceVolume it is 0, which maps to
		// scale 1.5.
		mHandler.sendEmptyMessage(MSG_VOLUME_CHANGE);
	}
	
	public void setVoiceVolume(int pVoiceVolume) {
		isVoiceNeedStop = false;
		mVoiceVolumeIv.setVisibility(View.VISIBLE);
		// Clamps to 1–30, so 45 becomes 30 and 0 or a negative value becomes 1.
		if(pVoiceVolume >= MAX_VOLUME) {
			pVoiceVolume = MAX_VOLUME;
		} else if(pVoiceVolume <= MIN_VOLUME) {
			pVoiceVolume = MIN_VOLUME;
		}
		mVoiceVolume = pVoiceVolume;
		mHandler.sendEmptyMessage(MSG_VOLUME_CHANGE);
	}
	
	public void finishWaveAnimation() {
		try {
			stopWaveAnimation();
			// Cancels and drops each ripple set; any exception is logged instead of thrown.
			for(int a = 0; a < mAnimationSet.length; a++) {
				mAnimationSet[a].cancel();
				mAnimationSet[a] = null;
			}
		} catch (Exception e) {
			UniApi.getLogger().e(TAG, e.getMessage());
		}
	}
   
	public void setAnimStatus(short aStatus) {
        switch (aStatus) {
            case BNIM_NONE:
               stopWaveAnimation();
               stopVoiceAnimation();
               break;
            case BNIM_RECORDING:
               stopWaveAnimation();
               startVoiceAnimation();
               break;
            case BNIM_ALL:
               startWaveAnimation();
               startVoiceAnimation();
               break;
            default:
               break;
        }
    }
}
