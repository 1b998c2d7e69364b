/*
 * A pull-refresh header that shows nothing: a centred LinearLayout holds one blank View, and the
 * clip height is that view's layout height, so pulling only opens empty space. getPullRefreshView
 * must run before setClipHeight or getClipHeight, because it creates the view they read.
 */
package com.taobao.trip.commonui.refreshview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 空的刷新head,只占用空间，不显示任何东西
 */
public class EmptyRefreshHeader extends RefreshViewLayout.BasePullRefreshView {

	View view;

	public EmptyRefreshHeader(Context context) {
		super(context);
	}

	@Override
	protected void setClipHeight(int height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}

	@Override
	protected int getClipHeight() {
		return view.getLayoutParams().height;
	}

	@Override
	protected int getTriggerHeight() {
		return getContentHeight();
	}

	@Override
	protected View getPullRefreshView() {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setGravity(Gravity.CENTER);
		view = new View(getActivity());
		// Starts at zero height, so the header takes no space until a pull sets a height.
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		layout.addView(view);
		return layout;
	}

	@Override
	protected void onStateChanged(RefreshViewLayout.PullRefreshState oldState, RefreshViewLayout.PullRefreshState newState) {
	}

}
