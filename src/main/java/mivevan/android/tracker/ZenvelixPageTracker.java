/*
 * Reports page enter and leave to UniApi's user tracker from router page lifecycle callbacks, like
 * ActivityPageTracker but taking the page name and params from the ZenvelixPage. Resume and pause
 * first drop pages whose host Activity class is in a fixed filter set. Enter and leave then honour
 * TrackSkip on the page and require a non-empty page name. They also toggle the exposure ignore
 * tag on the host BaseActivity's TrackerFrameLayout, cleared on enter and set on leave. No spm-cnt
 * is applied on enter, and destroying any page resets the next-page fpt.
 */
package mivevan.android.tracker;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ut.mini.exposure.ExposureUtils;
import com.ut.mini.exposure.TrackerFrameLayout;

import mivevan.android.page.BaseActivity;
import mivevan.android.router.ZenvelixPage;
import mivevan.android.router.ZenvelixPageLifecycleCallbacks;
import mivevan.android.tracker.page.TrackSkip;
import mivevan.android.uniapi.UniApi;

import java.util.HashSet;

public class ZenvelixPageTracker implements ZenvelixPageLifecycleCallbacks {

	private static final String TAG = "Tracker." + "ZenvelixPageTracker";

	/**
	 * Matched against the host Activity's class name, so every page hosted by one of these
	 * Activities is skipped on resume and pause.
	 */
	private static HashSet<String> mFirstActivityFilterClasses = new HashSet<String>() {
		{
			add("com.alipay.mobile.quinox.LauncherActivity");
			add("com.taobao.trip.splash.VideoSplashActivity");
			add("com.taobao.trip.splash.scheme.SchemeActivity");
			add("com.taobao.trip.splash.scheme.YunOsSchemeActivity");
			add("com.alibaba.tcms.service.MonitorActivity");
		}
	};

	@Override
	public void onZenvelixPageCreated(ZenvelixPage page) {

	}

	@Override
	public void onZenvelixPageResumed(ZenvelixPage page) {
		// getHostActivity is used without a null check, so a page must have its host Activity when
		// it is resumed or paused.
		Activity activity = page.getHostActivity();
		String name = activity.getClass().getName();
		if (mFirstActivityFilterClasses.contains(name)) {
			UniApi.getLogger().d(TAG, "ActivityLifecycleAgent onActivityResumed()" + activity + " skip");
			return;
		}
		UniApi.getLogger().d(TAG, "ActivityLifecycleAgent onActivityResumed()" + activity + " begin");
		trackPageEnter(page);
	}

	@Override
	public void onZenvelixPagePaused(ZenvelixPage page) {
		Activity activity = page.getHostActivity();
		String name = activity.getClass().getName();
		if (mFirstActivityFilterClasses.contains(name)) {
			UniApi.getLogger().d(TAG, "ActivityLifecycleAgent onActivityPaused()" + activity + "skip");
			return;
		}
		UniApi.getLogger().d(TAG, "ActivityLifecycleAgent onActivityPaused()" + activity + "begin");
		trackPageLeave(page);
		// Runs on every unfiltered pause, even when trackPageLeave returned early for TrackSkip or
		// an empty name.
		UniApi.getUserTracker().onTabContainerLeave();
	}

	@Override
	public void onZenvelixPageDestroyed(ZenvelixPage page) {
		// Passes nulls, which in DefaultTrackContext clears nextPageFpt. Pages of filtered host
		// Activities are not excluded here.
		UniApi.getUserTracker().getTrackerContext().setNextPageFpt(null, null);
	}

	private void trackPageEnter(ZenvelixPage page) {
		// TrackSkip is checked on the page object, not the host Activity, so an Activity
		// implementing it does not stop its pages from being tracked.
		if (page instanceof TrackSkip) {
			TrackSkip skip = (TrackSkip) page;

			if (skip.skipTrack()) {
				UniApi.getLogger().d(TAG, "trackPageEnter skipTrack=true");
				return;
			}
		}

		// Cleared before the name check, so an unnamed page still re-enables exposure on its
		// host's TrackerFrameLayout.
		View baseActivityView = getBaseActivityExposureView(page.getHostActivity());
		if (baseActivityView != null) {
			ExposureUtils.clearIgnoreTagForExposureView(baseActivityView);
		}

		String pageName = page.getPageName();
		if (TextUtils.isEmpty(pageName)) {
			return;
		}
		// The page's own params are reported instead of the host Intent's extras, so several pages
		// in one Activity can report different arguments.
		Bundle activityArgs = page.getPageParams();

		UniApi.getUserTracker().trackPageEnter(page.getHostActivity(), pageName, activityArgs);
	}

	private void trackPageLeave(ZenvelixPage page) {
		if (page instanceof TrackSkip) {
			TrackSkip skip = (TrackSkip) page;

			if (skip.skipTrack()) {
				UniApi.getLogger().d(TAG, "trackPageLeave skipTrack=true");
				return;
			}
		}

		String pageName = page.getPageName();
		if (TextUtils.isEmpty(pageName)) {
			return;
		}

		UniApi.getUserTracker().trackPageLeave(page.getHostActivity());

		View baseActivityView = getBaseActivityExposureView(page.getHostActivity());
		if (baseActivityView != null) {
			ExposureUtils.setIgnoreTagForExposureView(baseActivityView);
		}
	}

	/**
	 * Same lookup as in ActivityPageTracker: only a BaseActivity whose content view's first child
	 * is a TrackerFrameLayout yields a view. Everything else gives null, and the tag steps are
	 * skipped.
	 */
	private View getBaseActivityExposureView(Activity activity) {
		if (activity == null) {
			return null;
		}

		if (!(activity instanceof BaseActivity)) {
			return null;
		}

		ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
		if (contentView == null) {
			return null;
		}

		if (contentView.getChildCount() > 0) {
			View firstView = contentView.getChildAt(0);
			if (firstView instanceof TrackerFrameLayout) {
				return firstView;
			}
		}

		return null;
	}
}
