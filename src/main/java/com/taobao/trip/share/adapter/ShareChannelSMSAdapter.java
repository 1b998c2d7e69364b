/*
 * Shares through SMS. Whatever the type, it reads "text" and opens a messaging app with that text
 * as the draft body.
 */
package com.taobao.trip.share.adapter;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.uniapi.UniApi;

public class ShareChannelSMSAdapter extends ShareChannelBaseAdapter {

	public static void shareWithParam(JSONObject jsonObj,
			JsCallBackContext callbackCtx) {
		try{
		String type = jsonObj.getString("type");
			
		if("text".equals(type)){
			String text = jsonObj.getString("text");
			sendSms(text);
		}else{
			String text = jsonObj.getString("text");	
			sendSms(text);
		}
		}catch(Exception e){
			UniApi.getLogger().w("Long_Figure", e);
		}
	}
	
	private static void sendSms(String body){
		// "smsto:" without a number lets the user choose the recipient, and ACTION_SENDTO with
		// this URI is handled by SMS apps.
		Uri smsToUri = Uri.parse("smsto:");
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		mIntent.putExtra("sms_body", body);
		try{
		// If startActivity fails, for example because no app handles the intent, the error is only
		// logged.
		RunningPageStack.getTopActivity().startActivity(mIntent);
		}catch(Exception e){
			Log.w("StackTrace", e);
		}
		
	}
	
	
}
