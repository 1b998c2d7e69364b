/*
 * Overlay panel inflated from a layout: a dimmed background, a front panel with title, body and
 * bottom slots, and a close image. showMaskInfo(true) fades in the background, close image and
 * front panel, and calls OnMaskShowOkListener when the panel's 300 ms fade ends.
 * showMaskInfo(false) fades the whole view out over 500 ms and then makes it INVISIBLE. By
 * default, a click anywhere on the view hides it. The last click listener set is also attached to
 * text bodies built later by setContent(String). The front panel's size is fixed on the first show
 * or hide.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.btrip.R;

public class TripMaskInfoControl extends RelativeLayout {

	OnMaskShowOkListener mShowListener = null;
	
	public void setOnMaskShowOkListener(OnMaskShowOkListener l){
		mShowListener = l;
	}
	
	public TripMaskInfoControl(Context context) {
		this(context, null);
	}

	public TripMaskInfoControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TripMaskInfoControl(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		// Set after initView, which uses its parameter; mContext is read only later, by show,
		// layout-sizing and content methods.
		this.mContext = context;
	}
	
	private Context mContext ;

	private View mMaskBg;
	private View mMaskFront;
	private View closeImage;
	private FrameLayout mTitleContainer;
	private TextView mMaskTitle;
	private FrameLayout mBodyContainer;
	private FrameLayout mBottomContainer;

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.trip_mask_info, this);

		mMaskBg = findViewById(R.id.mask_bg);
		mMaskFront = findViewById(R.id.mask_front);
		
		mTitleContainer=(FrameLayout)findViewById(R.id.mast_title_container);
		mMaskTitle = (TextView) findViewById(R.id.mask_title);
		
		mBodyContainer = (FrameLayout) findViewById(R.id.mast_body_container);

		mBottomContainer = (FrameLayout) findViewById(R.id.mast_bottom_container);
		
		closeImage = findViewById(R.id.image_close);

		// Goes through the override below, so mListener also holds this hide listener and text
		// bodies close the mask when tapped.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMaskInfo(false);
			}
		});
	}

	boolean mIsShowMask=false;

	public void showMaskInfo(boolean show) {
		// Calls repeating the current state do nothing. It starts false, so a hide before any show
		// leaves the XML visibility unchanged.
		if(mIsShowMask==show){
			return;
		}
		mIsShowMask=show;
		adjustHight();
		if (show) {
			setVisibility(VISIBLE);
			mMaskBg.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.alpha_in));
			closeImage.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.alpha_in));
			
			AlphaAnimation alphaAnimation=new AlphaAnimation(0,1);
			alphaAnimation.setDuration(300);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					if(mShowListener!=null){
						mShowListener.onShowOk();
					}
				}
			});
			mMaskFront.startAnimation(alphaAnimation);
		}else {
			// Duration is forced to 500 ms whatever the resource says.
			Animation animation=AnimationUtils.loadAnimation(mContext, R.anim.alpha_out);
			animation.setDuration(500);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// INVISIBLE rather than GONE, so the layout keeps its space. A mask shown
					// again before the fade-out ended stays visible.
					if (!mIsShowMask) {
						setVisibility(INVISIBLE);
					}
				}
			});
			startAnimation(animation);
		}
	}
	
	View.OnClickListener mListener = null;
	
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		super.setOnClickListener(listener);
		// Only text bodies created after this call get the listener; current content is not
		// updated.
		mListener = listener;
	}
	
	boolean mAdjustInit = false;
	
	private void adjustHight(){
		// One-shot, so the screen height is read once.
		if(mAdjustInit){
			return;
		}
		mAdjustInit = true;
		int h = (int) UIUtils.getScreenHeight(mContext);
		
		// For a 1920 px screen the height is 1344 and the top margin is 5760 / 35 = 164 in integer
		// division. The 30 margins are raw pixels.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, h*7/10);
		lp.setMargins(30, h*3/35, 30, 30);
		mMaskFront.setLayoutParams(lp);
	}

	public void setInfo(String title, String content) {
		setTitle(title);
		setContent(content);
	}
	public void setTitle(String title) {
		if(mMaskTitle!=null){
			mMaskTitle.setText(title);
		}
	}
	public void setTitle(View view){
		// After a custom title view, setTitle(String) has no title TextView left and does nothing.
		mMaskTitle=null;
		mTitleContainer.removeAllViews();
		FrameLayout.LayoutParams param=new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.gravity=Gravity.CENTER_HORIZONTAL;
		mTitleContainer.addView(view,param);
	}
	
	public void setContent(String content) {
		// Inflated with a null root, so the layout's own root layout_ attributes are not applied
		// when it is added.
		View v = LayoutInflater.from(mContext).inflate(R.layout.trip_mask_text_content, null);

		TextView textView = (TextView) v
				.findViewById(R.id.mask_text_content);
		textView.setText(content);
		if(mListener != null){
			textView.setOnClickListener(mListener);
		}

		// Each call replaces the previous body.
		mBodyContainer.removeAllViews();
		mBodyContainer.addView(v);
	}
	public void setContent(View v){
		mBodyContainer.removeAllViews();
		mBodyContainer.addView(v);
	}
	
	public void setBottomView(View v){
		mBottomContainer.removeAllViews();
		mBottomContainer.addView(v);
	}

	/**
	 * Returns the whole front panel, not just the body container.
	 */
	public View getContent() {
		return mMaskFront;
	}
	
	/**
	 * 显示完成事件
	 */
	public interface OnMaskShowOkListener{
		/**显示完成回调事件*/
		void onShowOk();
	}
}
