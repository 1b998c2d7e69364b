/*
 * Passes an image URI through unchanged as a string, with no quality suffix, and reports "raw_url"
 * as its quality.
 */
package com.taobao.trip.common.media.urlpolicy;

import android.net.Uri;

public class RawUrlPolicy implements UrlPolicy{

	private static RawUrlPolicy instance;
	
	public static RawUrlPolicy getInstance(){
		if(instance == null){
			synchronized(RawUrlPolicy.class){
				if(instance == null){
					return new RawUrlPolicy();
				}
			}
		}
		return instance;
	}
	
	@Override
	public String getUrl(Uri uri) {
		// A null URI yields null rather than an exception.
		if(uri != null){
			return uri.toString();
		}
		return null;
	}

	@Override
	public String getQuality() {
		return "raw_url";
	}
	
}
