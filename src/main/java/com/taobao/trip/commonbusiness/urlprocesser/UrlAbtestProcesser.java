/*
 * Startup hook that triggers a bucket fetch once the app has launched. It also refetches each time
 * an activity whose simple class name is "HomeActivity" is created, and each time a local
 * "com.taobao.trip.foreground" broadcast arrives. Every fetch is still gated by
 * AbBucketInfoManager's remote switch, so these triggers do nothing while it is off.
 */
package com.taobao.trip.commonbusiness.urlprocesser;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.taobao.trip.common.util.AppLaunchedCallback;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

public class UrlAbtestProcesser extends AppLaunchedCallback {
	public static final String AB_VAILD ="1";
	public static final String HOME_ACTIVITY = "HomeActivity";
	public static final String H5_SUFFIXVALUE = "_fli_webview";
	public static final String WEEX_SUFFIXVALUE = "_fli_weex";
	public static final String FLUTTER_SUFFIXVALUE = "un_flutter";
	public static final String SWITCH_BACKGROUND = "com.taobao.trip.background";
	private static String TAG = UrlAbtestProcesser.class.getSimpleName();
	public static final String SWITCH_FOREGROUND = "com.taobao.trip.foreground";
	public UrlAbtestProcesser(){

	}

    @Override
    public void execute(final Context context) {
        // The application context is cast to Application because lifecycle callbacks can only be
        // registered there.
        Application application = (Application) context.getApplicationContext();
        init(application);
    }

    public void init(Application application){
		AbBucketInfoManager.getInstance().fetchBucketInfo();
		// Each init call registers another callback and receiver, so calling it twice would double
		// every refetch.
		application.registerActivityLifecycleCallbacks(mActivityLifeCycleClassbacks);
		// The receiver goes through the local broadcast manager, so only broadcasts sent inside
		// this process reach it.
		BackgroundReceiver backgroundReceiver = new BackgroundReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SWITCH_BACKGROUND);
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		// The background action and the default category also match the filter, but onReceive acts
		// only on the foreground action.
		intentFilter.addAction(SWITCH_FOREGROUND);
		//注册前后台切换事件的广播接收者
		UIHelper.getLocalBroadcastManager().registerReceiver(backgroundReceiver, intentFilter);
    }

	/**
	 * 去拉取桶信息
	 */
	public static class BackgroundReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A background broadcast matches the filter but does nothing here.
				if (SWITCH_FOREGROUND.equals(intent.getAction())) {
					AbBucketInfoManager.getInstance().fetchBucketInfo();
				}
			} catch (Throwable t) {
				UniApi.getLogger().e(TAG, "BackgroundReceiver", t);
			}
		}
	}

	private final Application.ActivityLifecycleCallbacks mActivityLifeCycleClassbacks =
			new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle bundle) {
			// Matches only the simple class name, so a class called HomeActivity in any package
			// triggers a refetch.
			if(activity.getClass().getSimpleName().equals(HOME_ACTIVITY)){
				UniApi.getLogger().i(TAG, activity.getLocalClassName());
				AbBucketInfoManager.getInstance().fetchBucketInfo();
			}

		}

		@Override
		public void onActivityStarted(Activity activity) {}

		@Override
		public void onActivityResumed(Activity activity) {}

		@Override
		public void onActivityPaused(Activity activity) {}

		@Override
		public void onActivityStopped(Activity activity) {}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

		@Override
		public void onActivityDestroyed(Activity activity) {}
	};
}
