/*
 * Handles callbacks from the Agoo push SDK's base intent service. Incoming messages are parsed and
 * passed to PushSwitcher for processing on the Agoo channel. Errors are logged, with a readable
 * reason added for known codes. A new device id is saved to preferences and broadcast to receivers
 * in this app's package, and unregistration is only logged.
 */
package com.taobao.trip;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.agoo.TaobaoBaseIntentService;
import com.taobao.trip.common.api.PushSwitcher;
import com.taobao.trip.push.AgooMessage;

import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.uniapi.UniApi;

public class TaobaoIntentService extends TaobaoBaseIntentService {
	private static final String TAG = "agoo";

	@Override
	protected void onMessage(Context context, Intent intent) {
		AgooMessage agooMessage = AgooMessage.parse(intent);
		String msg = agooMessage.getMessage();
		String msgId = agooMessage.getMsgId();
		// Only the message body is checked; msgId is passed on unchecked.
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		UniApi.getLogger().i(TAG, "agoo onMessage ,msg=" + msg);
		
		// Processing exceptions are logged at debug level and swallowed, so the push callback
		// still returns normally.
		try {
			new PushSwitcher.Builder(context)
			.setPushChannel(PushSwitcher.PushChannel.AGOO)
			.setMsgId(msgId)
			.setMsg(msg)
			.builder()
			.process();
		}
		catch (Exception e) {
			UniApi.getLogger().d(TAG, " agoo onMessage ,agoo error : " + e.getMessage());
		}
	}
	
	@Override
	protected void onError(Context context, String errorId) {
		UniApi.getLogger().d(TAG, " agoo onError ,agoo errorId : " + errorId);
		// Codes not listed here are recorded only by the generic log line above.
		if(TextUtils.equals(errorId, "504.3")){
			UniApi.getLogger().d(TAG, " agoo onError : appkey or ttid error");
		}else if(TextUtils.equals(errorId, "504.4")){
			UniApi.getLogger().d(TAG, " agoo onError : app secret error");
		}else if(TextUtils.equals(errorId, "504")){
			UniApi.getLogger().d(TAG, " agoo onError : device token error");
		}else if(TextUtils.equals(errorId, "504.5")){
			UniApi.getLogger().d(TAG, " agoo onError : message content error");
		}else if(TextUtils.equals(errorId, "504.6")){
			UniApi.getLogger().d(TAG, " agoo onError : message ids error");
		}
	}
	
	@Override
    protected void onRegistered(Context context, String deviceId) {
		UniApi.getLogger().d(TAG, " agoo onRegistered() ,agoo deviceId : " + deviceId);
		// The id is saved before the broadcast, so a receiver that reads preferences in response
		// already finds the new value.
		Preferences.getPreferences(context).setAgooDeviceId(deviceId);
        Intent value = new Intent("com.ali.trip.pushMessage");
        value.putExtra("agooDeviceId",deviceId);
        value.setPackage(context.getPackageName());
        // This broadcast is limited to this app's package, so only its own receivers
        // get the device id.
        sendBroadcast(value);
	}

	@Override
	protected void onUnregistered(Context context, String deviceId) {
		  UniApi.getLogger().d(TAG, "onUnregistered()[current-thread-name:" + Thread.currentThread().getName() + "][" + deviceId + "]");
	}
}
