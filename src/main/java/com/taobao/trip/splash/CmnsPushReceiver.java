/*
 * Handles broadcasts with a fixed action: it reads the "cmnsContent" string extra and hands it to
 * PushSwitcher on the CMNS channel for processing. Missing or empty content is ignored, and
 * failures are swallowed.
 */
package com.taobao.trip.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.common.api.PushSwitcher;

public class CmnsPushReceiver extends BroadcastReceiver {
	private static final String TAG = CmnsPushReceiver.class.getSimpleName();

	private static final String INTENT_ACTION = "com.taobao.trip.cmnsIntent";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (INTENT_ACTION.equals(intent.getAction())) {
			String cmnsContent = null;
			// If reading the extra throws, the error is logged and the content stays null, so the
			// method returns below.
			try {
				cmnsContent = intent.getStringExtra("cmnsContent");
			} catch (Throwable t) {
				Log.w(TAG, t);
			}
			if (TextUtils.isEmpty(cmnsContent)) {
				return;
			}
			Log.d(TAG, "onReceive" + cmnsContent);
			try {
				new PushSwitcher.Builder(context).setPushChannel(PushSwitcher.PushChannel.CMNS).setMsg(cmnsContent).builder().process();
			} catch (Throwable t) {

			}
		}
	}

}
