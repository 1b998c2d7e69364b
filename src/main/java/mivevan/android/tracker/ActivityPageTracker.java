/*
 * Reports page enter and leave to UniApi's user tracker from Activity lifecycle callbacks.
 * onActivityResumed and onActivityPaused first drop a fixed set of Activity class names.
 * trackPageEnter or trackPageLeave then checks TrackSkip and a non-empty TrackParams page name
 * before calling the tracker. Around each report, a BaseActivity's root TrackerFrameLayout has its
 * exposure ignore tag cleared on enter and set on leave, so exposure tracking follows the visible
 * page. Destroying any Activity resets the tracker context's next-page fpt.
 */
package mivevan.android.tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ut.mini.exposure.ExposureUtils;
import com.ut.mini.exposure.TrackerFrameLayout;

import mivevan.android.page.BaseActivity;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.tracker.page.TrackSkip;
import mivevan.android.uniapi.UniApi;

import java.util.HashSet;

/**
 * Turns the host Activity's resume and pause into page enter and leave events for the user
 * tracker. Used only when the inner router is disabled; otherwise ZenvelixPageTracker does this
 * work.
 */
public class ActivityPageTracker implements Application.ActivityLifecycleCallbacks {
	private static final String TAG = "Tracker." + "ActivityPageTracker";

	/**
	 * Fully qualified class names, matched exactly against activity.getClass().getName(). A match
	 * makes resume and pause return before any tracking or tab-container call, and subclasses of
	 * these classes do not match.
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
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		String name = activity.getClass().getName();
		if (mFirstActivityFilterClasses.contains(name)) {
			UniApi.getLogger().d(TAG, "ActivityLifecycleAgent onActivityResumed()" + activity + " skip");
			return;
		}
		UniApi.getLogger().d(TAG, "ActivityLifecycleAgent onActivityResumed()" + activity + " begin");
		trackPageEnter(activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		String name = activity.getClass().getName();
		if (mFirstActivityFilterClasses.contains(name)) {
			UniApi.getLogger().d(TAG, "ActivityLifecycleAgent onActivityPaused()" + activity + "skip");
			return;
		}
		UniApi.getLogger().d(TAG, "ActivityLifecycleAgent onActivityPaused()" + activity + "begin");
		trackPageLeave(activity);
		// Runs after trackPageLeave even when that returned early for TrackSkip or an empty page
		// name, so the tab-container leave is signalled on every pause of an unfiltered Activity.
		UniApi.getUserTracker().onTabContainerLeave();
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Runs for every destroyed Activity, including the filtered classes, and passes nulls,
		// which in DefaultTrackContext resets nextPageFpt to null.
		UniApi.getUserTracker().getTrackerContext().setNextPageFpt(null, null);
	}

	/**
	 * Activities that do not implement TrackParams yield an empty name, which makes trackPageEnter
	 * and trackPageLeave report nothing.
	 */
	private String getTrackPageName(Activity activity) {
		if (activity instanceof TrackParams) {
			return ((TrackParams) activity).getPageName();
		}

		return "";
	}

	/**
	 * An empty spm-cnt only skips the updatePageSpmCnt call; the page enter itself is still
	 * reported.
	 */
	private String getTrackSpmCnt(Activity activity) {
		if (activity instanceof TrackParams) {
			return ((TrackParams) activity).getPageSpmCnt();
		}

		return "";
	}

	private void trackPageEnter(Activity activity) {
		if (activity instanceof TrackSkip) {
			TrackSkip skip = (TrackSkip) activity;

			if (skip.skipTrack()) {
				UniApi.getLogger().d(TAG, "trackPageEnter skipTrack=true");
				return;
			}
		}

		// The exposure tag is cleared before the page-name check, so a BaseActivity without a page
		// name still has its exposure view re-enabled on resume.
		View baseActivityView = getBaseActivityExposureView(activity);
		if (baseActivityView != null) {
			ExposureUtils.clearIgnoreTagForExposureView(baseActivityView);
		}

		String pageName = getTrackPageName(activity);
		if (TextUtils.isEmpty(pageName)) {
			return;
		}

		// getExtras returns null when the Intent carries no extras, and that null is passed on
		// unchanged.
		Bundle activityArgs = activity.getIntent().getExtras();

		UniApi.getUserTracker().trackPageEnter(activity, pageName, activityArgs);

		String spmCnt = getTrackSpmCnt(activity);
		if (!TextUtils.isEmpty(spmCnt)) {
			// Applied after trackPageEnter, so the spm-cnt updates the page that was just entered.
			UniApi.getUserTracker().updatePageSpmCnt(activity, spmCnt);
		}
	}

	private void trackPageLeave(Activity activity) {
		if (activity instanceof TrackSkip) {
			TrackSkip skip = (TrackSkip) activity;

			if (skip.skipTrack()) {
				UniApi.getLogger().d(TAG, "trackPageLeave skipTrack=true");
				return;
			}
		}

		String pageName = getTrackPageName(activity);
		if (TextUtils.isEmpty(pageName)) {
			return;
		}

		// Unlike enter, the ignore tag is set only after the page-name check passes, so an unnamed
		// page keeps its exposure view active after pause.
		UniApi.getUserTracker().trackPageLeave(activity);

		View baseActivityView = getBaseActivityExposureView(activity);
		if (baseActivityView != null) {
			ExposureUtils.setIgnoreTagForExposureView(baseActivityView);
		}
	}

	/**
	 * Returns a view only when the Activity is a BaseActivity whose android.R.id.content holds a
	 * TrackerFrameLayout as its first child. Any other layout returns null, and the exposure tag
	 * steps are skipped.
	 */
	private View getBaseActivityExposureView(Activity activity) {
		if (activity == null) {
			return null;
		}

		if (activity instanceof BaseActivity == false) {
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
