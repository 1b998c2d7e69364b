/*
 * Strips any data-URI prefix up to "base64," and decodes the rest, returning null after reporting
 * any failure.
 */
package com.taobao.trip.common.media;

import android.util.Base64;

import mivevan.android.uniapi.UniApi;

public class Base64Utils {

	public static final byte[] decodeBase64(String data) {
		try {
			int length = 7;
			int header = data.indexOf("base64,");
			// E.g. "data:image/png;base64,AAAA" finds index 15 and keeps "AAAA"; 7 is the length
			// of "base64,".
			if (header > 0) {
				data = data.substring(header + length);
			}
			return Base64.decode(data, Base64.DEFAULT);
		}catch (Throwable t){
			UniApi.getUserTracker().trackErrorCode("common-media", "decodeBase64", null,t);
		}
		return null;
	}

}
