/*
 * Builds a share URL from the message's h5_url and native_url params, shortens it, and, when a
 * middle URL is known, wraps the short URL with it before returning it as the response data. The
 * middle URL comes from the message's middle_url param; if that is missing or empty, it is read
 * from the stored trip_share_config2 JSON. Any exception along the way makes the response an empty
 * string.
 */
package com.taobao.trip.share.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.share.base.TripShareUrlHandler;
import com.taobao.trip.share.ui.utils.ShareUtils;
import com.taobao.trip.share.ui.utils.WeChatShareHelper;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

public class ShareUrlConvertActor extends FusionActor {
	@Override
	public boolean processFusionMessage(FusionMessage fusionMessage) {
		// Used only as the log tag for this request.
		String requestId = "ShareUrlConvertActor";
		try {
			String h5Url = (String)fusionMessage.getParam("h5_url");
			String nativeUrl = (String)fusionMessage.getParam("native_url");
			String newUrl = new TripShareUrlHandler.Builder().h5Url(h5Url).nativeUrl(nativeUrl).toShareUrl();
			String url = ShareUtils.convertShortUrl(StaticContext.context(), newUrl);
			String middleUrl = "";
			if (fusionMessage.getParam("middle_url") != null) {
				middleUrl = (String)fusionMessage.getParam("middle_url");
			}
			//if middle url is not passed in, fall back to the stored share config
			if (TextUtils.isEmpty(middleUrl)) {
				// An empty result here means neither source gave a middle URL, so the short URL is
				// returned unwrapped.
				middleUrl = getPublicMiddleUrl();
			}
			//if there is a middle_url, wrap the share url with it
			if (!TextUtils.isEmpty(middleUrl)) {
				url = WeChatShareHelper.instance().getReleaseShareUrl(middleUrl,url);
			}
			UniApi.getLogger().d(requestId, "url: " + url);
			fusionMessage.setResponseData(url);
		} catch (Exception e) {
			UniApi.getLogger().e(requestId, e.getMessage());
			// Callers get an empty string on failure rather than a missing response.
			fusionMessage.setResponseData("");
		}
		return false;
	}
	
	/**
	 * get the public parameter : middle_url
	 */
	private String getPublicMiddleUrl() {
		String config = DBManager.getInstance().getValueFromKey("trip_share_config2");
		try {
			if (!TextUtils.isEmpty(config)) {
				JSONObject configJson = JSON.parseObject(config);
			 	// A config without a version_v7_4_0 object makes getJSONObject return null, so the
			 	// chained call throws; the catch then logs it and the method falls through to an
			 	// empty string.
			 	return configJson.getJSONObject("version_v7_4_0").getString("middle_url");
			}
		} catch (Throwable t) {
			UniApi.getLogger().w("ShareUrlConvertActor", t.toString());
		}
		return "";
	}
}
