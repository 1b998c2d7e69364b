/*
 * Hides a player's title bar, bottom controls and optional centre icon by setting them GONE when
 * run. Then, if the title view's context is an Activity and the device is judged to have a
 * navigation bar, it posts a task 100 ms later that hides the navigation bar through the decor
 * view's system UI flags.
 */
package com.taobao.trip.multimedia.pano.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import mivevan.android.common.utils.SystemProperties;
import mivevan.android.uniapi.UniApi;

/**
 * 隐藏播放条相关UI控件的runnable
 */
public class HideUIRunnable implements Runnable {
	public static final int HIDE_DELAY_TIME = 5000;

	private View mTopTitleLayout;
	private View mBottomControlLayout;
	private View mCenterIcon;

	public HideUIRunnable(View topTitleLayout, View bottomControlLayout) {
			mTopTitleLayout = topTitleLayout;
			mBottomControlLayout = bottomControlLayout;
	}

	/**
	 * The two-argument form leaves mCenterIcon null, which run() skips.
	 */
	public HideUIRunnable(View topTitleLayout, View bottomControlLayout, View centerIcon) {
		mTopTitleLayout = topTitleLayout;
		mBottomControlLayout = bottomControlLayout;
		mCenterIcon = centerIcon;
	}

	@Override
	public void run() {

		mTopTitleLayout.setVisibility(View.GONE);
		mBottomControlLayout.setVisibility(View.GONE);
		if (mCenterIcon != null) {
			mCenterIcon.setVisibility(View.GONE);
		}

		// Errors in this branch are logged and not rethrown, so the controls stay hidden either
		// way.
		try {
			if (mTopTitleLayout != null && mTopTitleLayout.getContext() != null && checkDeviceHasNavigationBar(mTopTitleLayout.getContext())) {
				if (mTopTitleLayout.getContext() instanceof Activity) {
					mTopTitleLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							((Activity) mTopTitleLayout.getContext()).getWindow().getDecorView()
									.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
						}
					}, 100);
				}
			}
		} catch (Exception e) {
			UniApi.getLogger().e("multimedia", e.toString());
		}
	}

	/**
	 * 获取 是否存在NavigationBar
	 */
	private boolean checkDeviceHasNavigationBar(Context context) {
		boolean hasNavigationBar = false;
		Resources rs = context.getResources();
		// A zero id means the framework resource is absent, so the result stays false.
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			hasNavigationBar = rs.getBoolean(id);
		}
		try {
			String navBarOverride = SystemProperties.get("qemu.hw.mainkeys", "");
			// A value of "1" forces no navigation bar and "0" forces one. Any other value,
			// including the empty default, keeps the resource's answer.
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {
            UniApi.getLogger().e("multimedia", e.toString());
        }
		return hasNavigationBar;
	}
}
