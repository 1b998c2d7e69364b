/*
 * Shared base for the share-channel adapters. shareWithCustom opens an in-app page named by the JS
 * bridge JSON, using "wechat_share" when no name is given, and passes the converted page_params as
 * its parameters.
 */
package com.taobao.trip.share.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.share.ui.utils.ShareUtils;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.uniapi.UniApi;

public class ShareChannelBaseAdapter {

	
	/**
	 * Empty here. Because the methods are static, each channel class hides this with its own
	 * shareWithParam rather than overriding it.
	 */
	public static void shareWithParam(JSONObject jsonObj,
			JsCallBackContext callbackCtx) {
	
	}
	
	public static void shareWithCustom(JSONObject jsonObj,
			JsCallBackContext callbackCtx) {
		try{
			String page = jsonObj.getString("page_name");
			String pageParams = jsonObj.getString("page_params");
			String pageName = "wechat_share";
			if(!TextUtils.isEmpty(page)){
				pageName = page;
			}
			
			Bundle bizParams = ShareUtils.convertJson2Bundle(pageParams);
			// The page is always opened with "window.translucent" set to true. A null jsonObj or
			// unconvertible page_params ends in the catch below.
			bizParams.putBoolean("window.translucent", true);
			NavHelper.openPage(StaticContext.context(), pageName, bizParams, NavHelper.Anim.none);
		}catch(Exception e){
			UniApi.getLogger().w("Long_Figure", e);
		}
	}
	
}
