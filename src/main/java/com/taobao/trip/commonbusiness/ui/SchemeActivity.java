/*
 * Takes an incoming link and brings this app's package forward, passing on the JSON carried in the
 * link's "params" query value. openTripApp looks through up to 20 running tasks for the first one
 * whose top activity is in this package. If that task has more than one running activity, it
 * restarts the top activity, lets gotoPage navigate for the taobaotravel scheme, and finishes at
 * once. Otherwise it starts the package's launch intent with the decoded JSON as an extra and
 * finishes one second later. Both paths log the JSON through the tracker and a FusionBus message.
 */
package com.taobao.trip.commonbusiness.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.util.Utils;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.uniapi.UniApi;

import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SchemeActivity  extends Activity{
	private static final String TAG = "SchemeActivity";
	private String mPackageName;
	/**
	 * Holds only the delayed finish posted by openTripApp; onDestroy clears it.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be set before openTripApp, which compares each task's top-activity package against
		// it.
		mPackageName = StaticContext.context().getApplicationContext().getPackageName();
		openTripApp();
	}
	/**
	 * @Title: openTripApp 
	 * @Description: 打开app，已有任务时直接回到最上层的界面
	 */
	private void openTripApp() {
		try {
			ActivityManager manager = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
			List<RunningTaskInfo> task = manager.getRunningTasks(20);
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			for (int i = 0; i < task.size(); i++) {
				if (mPackageName.equals(task.get(i).topActivity.getPackageName())) {
					// A task with more than one running activity gets its current top screen back
					// instead of the launcher entry.
					if (task.get(i).numRunning> 1) {
						UniApi.getLogger().d(TAG, "===1=======" + task.get(i).baseActivity.getClassName());
						String topClassName = task.get(i).topActivity.getClassName();
						// Class.forName throws if the top class cannot be loaded; the catch below
						// then only logs it and the activity is not finished.
						intent.setComponent(new ComponentName(this, Class.forName(topClassName)));
						//有组件在启动，直接启动最上层的界面
						startActivity(intent);
						//根据外部的参数，直接跳转页面
						gotoPage();
						finish();
					} else {
						String dataString = this.getIntent().getDataString();
						UniApi.getLogger().d(TAG, "===2=======" + task.get(i).baseActivity.getClassName());
						UniApi.getLogger().d(TAG,"scheme_callback2 ##"+dataString);
						Intent openIntent = getPackageManager().getLaunchIntentForPackage(mPackageName);
						// These flags reuse an existing instance of the launch activity and clear
						// anything above it rather than stacking a new copy.
						openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						Map<String, String> params = Utils.getParametersFromUrl(dataString);
						String paramstr = params.get("params");
						if(!TextUtils.isEmpty(paramstr)){
							paramstr = Utils.decodeURL(paramstr);
							JSONObject object = (JSONObject) JSON.parse(paramstr);
							if(object.containsKey("sbttid")) {
								String sbttid = object.getString("sbttid");
								UniApi.getUserTracker().trackCommitEvent("smartbanner_ttid",null,TrackConvertUtils.convertToUrlEncodedMap(new String[]{sbttid}));
							}

							// The launch activity receives the JSON text, re-serialized, under the
							// "agooMsg" extra.
							openIntent.putExtra("agooMsg", object.toJSONString());
							//上报cps回传的信息
							reportAlimamaCPSInfo(paramstr);
						}
						startActivity(openIntent);
						// The finish is delayed by 1000 ms rather than done at once.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// 延迟1秒后finish
								finish();
							}
						}, 1000);

					}
					// Only the first matching task is handled; if none matches, nothing is started
					// or finished.
					break;
				}
			}
		} catch (Exception e) {
			// Any failure in the lookup, parsing or launch ends here, leaving this activity open.
			Log.w("StackTrace", e);
		}
	}


	/**
	 * @Title: gotoPage 
	 * @Description: 来自smartbanner时，根据参数跳转页面
	 */
	private void gotoPage() {
		// Links with any other scheme only resume the top screen and perform no navigation.
		if (isFromSmartBanner()) {
			String dataString = this.getIntent().getDataString();
			UniApi.getLogger().d(TAG,"scheme_callback1 ##"+dataString);
			try {
				Map<String, String> params = Utils.getParametersFromUrl(dataString);
				String paramstr = params.get("params");
				paramstr = Utils.decodeURL(paramstr);
				JSONObject object = (JSONObject) JSON.parse(paramstr);
				String sb = (String) object.get("sb");
				if(object.containsKey("sbttid")) {
					String sbttid = object.getString("sbttid");
					UniApi.getUserTracker().trackCommitEvent("smartbanner_ttid",null,TrackConvertUtils.convertToUrlEncodedMap(new String[]{sbttid}));
				}
				
				String trigger = (String)object.get("trigger");
				// 上报cps回传的信息
				reportAlimamaCPSInfo(paramstr);
                // A non-empty trigger is set on the tracker and also broadcast inside the app.
                if (!TextUtils.isEmpty(trigger)) {
                    UniApi.getUserTracker().setTriggerName(trigger);
                    sendSmartBannerTriggerBroadcast(trigger);
                }
				// A non-empty "sb" value is stored as the session property "_sb".
				if (!TextUtils.isEmpty(sb)) {
					Properties properties = new Properties();
					properties.setProperty("_sb", sb);
					//smart banner click log
					UniApi.getUserTracker().updateSessionProperties(properties);
				}
				// url是跳转页面需要的字段
				String url = object.getString("url");
				// Navigation targets the JSON's "url" field.
				NavHelper.gotoPage(SchemeActivity.this, url, null);
			} catch (Exception e) {
				Log.w("StackTrace", e);
			}
		}
	}
	
	/**
	 * @Title: reportAlimamaCPSInfo 
	 * @Description: 上报阿里妈妈的CPS相关信息
	 */
	private void reportAlimamaCPSInfo(String paramstr) {
		Context context = StaticContext.context();
		// The decoded params text is sent unchanged as "data" to the "alimama_service" handler
		// under "send_b2c_cps_clicklog".
		FusionMessage msg = new FusionMessage("alimama_service", "send_b2c_cps_clicklog");
		msg.setParam("data", paramstr);
		FusionBus.getInstance(context).sendMessage(msg);
	}

	/**
	 * @Title: isFromSmartBanner 
	 * @Description: 根据scheme，区分出是否来自smartbanner
	 */
	private boolean isFromSmartBanner() {
		// The comparison is case-sensitive, and a link with no scheme yields false.
		if ("taobaotravel".equals(getIntent().getScheme())) {
			return true;
		} else {
			return false;
		}
	}

    /**
     * 广播trigger信息
     */
    private void sendSmartBannerTriggerBroadcast(String trigger) {
        Intent intent = new Intent();
        intent.setAction("com.taobao.trip.SMART_BANNER_TRIGGER");
        intent.putExtra("trigger", trigger);
        // LocalBroadcastManager delivers only to receivers registered in this app's process.
        LocalBroadcastManager.getInstance(StaticContext.context()).sendBroadcast(intent);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Passing null removes every pending callback, so the delayed finish cannot run on a
			// destroyed activity.
			mHandler.removeCallbacksAndMessages(null);
		}
	}
}
