/*
 * Wraps an inflated loading layout in this RelativeLayout with a loading background, and forwards
 * mode changes to the BaseLoadingView inside it.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.btrip.R;

public class LoadingView extends RelativeLayout{
	private BaseLoadingView baseLoadingView;
	private LayoutInflater mInflater;
	public LoadingView(Context context) {
		super(context);
		initView();
	}

	public LoadingView(Context context, AttributeSet atts) {
		super(context,atts);
		initView();
	}

	/**
	 * Inflating with attachToRoot false returns the layout root, so the child is looked up on it
	 * before addView attaches it; both constructors run this, so baseLoadingView is set before
	 * setLoadingMode uses it.
	 */
	public void initView(){
		mInflater = LayoutInflater.from(getContext());
		View v = mInflater.inflate(R.layout.trip_common_loading, this, false);
		baseLoadingView = (BaseLoadingView) v.findViewById(R.id.loading);
		addView(v);
		this.setBackgroundResource(R.drawable.bg_loading);
	}
	
	public void setLoadingMode(BaseLoadingView.LoadingMode loadingMode){
		baseLoadingView.setLoadingMode(loadingMode);
	}
}
