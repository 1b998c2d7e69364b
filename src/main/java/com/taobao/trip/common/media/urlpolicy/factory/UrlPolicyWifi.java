/*
 * Builds a WiFi image URL by forcing a WebP suffix onto non-PNG URLs and inserting the WiFi
 * quality string, which is read from UrlPolicyConfig on each call.
 */
package com.taobao.trip.common.media.urlpolicy.factory;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.trip.common.api.ImageUtils;
import com.taobao.trip.common.media.urlpolicy.UrlPolicy;

import mivevan.android.uniapi.UniApi;

public class UrlPolicyWifi implements UrlPolicy{
	
	private static final String TAG = "UrlPolicyWifi";

	@Override
	public String getUrl(Uri uri) {
		String originUrl = uri.toString();
		// PNG URLs keep their format; others gain "_.webp" unless it is already present.
		if(!originUrl.contains(".png") && !originUrl.contains("_.webp")){
			originUrl += "_.webp";
		}
		String origin =  ImageUtils.getSuffixFromUrl(originUrl);
		if(!TextUtils.isEmpty(origin)){
			originUrl = originUrl.replace(origin, origin + getQuality());
		}else if(originUrl.contains("_.webp")){
			originUrl = originUrl.replace("_.webp", "_"+getQuality() + "_.webp");
		}else if(originUrl.endsWith(".png") || originUrl.endsWith(".jpg")){
			originUrl += ("_" + getQuality());
		}
		UniApi.getLogger().d(TAG, originUrl);
		return originUrl;
	}

	@Override
	public String getQuality() {
 		return UrlPolicyConfig.quality_WIFI;
	}
	

}
