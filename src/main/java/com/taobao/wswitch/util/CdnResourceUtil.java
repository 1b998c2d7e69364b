/*
 * Fetches a text resource from the CDN synchronously through the network library and returns it as
 * a string. Paths starting with "/" become full URLs on a production host or, outside production,
 * on one of four daily hosts chosen at random; other paths are used as given. The body is decoded
 * with a charset picked from the Content-Type header. Null signals a blank path, no response, a
 * non-200 status or an exception, while an empty string signals a 200 reply with no body or one
 * over 20480 bytes.
 */
package com.taobao.wswitch.util;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;

import com.taobao.wswitch.business.ConfigContainer;

import java.net.URI;
import java.util.List;
import java.util.Random;

/**
 * 处理CDN文件拉取 
 *
 */
public class CdnResourceUtil {
	
	public static String syncCdnResource(String path,String bizCode)  {
		LogUtil.Logd("ConfigContainer","[CdnResourceUtil] syncCdnResource start ");
		if (StringUtils.isBlank(path)) {
			return null;
		}
		LogUtil.Loge("ConfigContainer","[CdnResourceUtil] syncCdnResource url:" + path);
		
		if (path.startsWith("/")) {
			if(ConfigContainer.getInstance().mIsPrd){
				path = "http://gw.cdn.example/tfscom/" + path;
			} else {
				// Gives 1 to 4: nextInt -7 gives abs 7, 7 % 4 = 3, plus 1 is host 4.
				int r_num = Math.abs(new Random().nextInt()) % 4 + 1; 
				path = String.format("http://img%d.daily.cdn.example/tfscom", r_num) + path;
			}
		}
		return syncCDN(path,bizCode);
	}

	private static String syncCDN(String path,String bizCode){
		LogUtil.Logd("ConfigContainer","[CdnResourceUtil] syncCDN start ");
		if (StringUtils.isBlank(path)) {
			return null;
		}

		LogUtil.Loge("ConfigContainer","[CdnResourceUtil] syncCDN url:" + path);

		try {
			// A new HttpNetwork is built for each call, from the container's global context.
			Network network = new HttpNetwork(ConfigContainer.getInstance().mGlobalContext);
			Request request = new RequestImpl();
			request.setUri(URI.create(path));
			// Blocks the calling thread until the reply arrives; XcmdSyncRequest calls this from
			// doInBackground.
			Response respons = network.syncSend(request, null);
			if (respons == null) {
				LogUtil.Loge("ConfigContainer",
						"get content by http error,result is null!" + "url:" + path);
				// Records a tracking event with the caller's bizCode and the url.
				UserTrackUtil.log("Page_ConfigCenter",
						30001, bizCode,
						null, null, "url=" + path);
				return null;
			}
			if (respons.getStatusCode() == 200) {
				String content = "";
				// Bodies over 20480 bytes are dropped, yet the reply still returns an empty string
				// and logs the success event.
				if (respons.getBytedata() != null
						&& respons.getBytedata().length <= 20480) {
					LogUtil.Logw("ConfigContainer", "" + respons.getConnHeadFields());

					content = new String(respons.getBytedata(), getContentType(respons));

					LogUtil.Logd("ConfigContainer","content:" + content);
				}
				UserTrackUtil.log("Page_ConfigCenter",
						29005, bizCode,
						null, null, "url=" + path);
				return content;
			} else {
				// A non-200 reply is logged but sends no tracking event.
				String resultDesc = respons.getStatusCode() + "::" + respons.getDesc();
				LogUtil.Loge("ConfigContainer", "get content from cdn failed!"
						+ " url:" + path + ",detail:" + resultDesc );
				return null;
			}
		} catch (Exception ex2) {
			LogUtil.Loge("ConfigContainer", "get content from cdn exception,url:" + path + ",detail:" , ex2);
			return null;
		}
	}


	private static String getContentType(Response respons) {
		// Only a single Content-Type header is used; none or several fall back to GBK.
		List<String> ctypeHeaders = respons.getConnHeadFields().get("Content-Type");
		String ctype = null;
		if (ctypeHeaders != null && ctypeHeaders.size() == 1) {
			ctype = ctypeHeaders.get(0);
		}

		if (ctype == null) {
			//default to gbk
			return "GBK";
		}

		// Matching is case-insensitive substring: "text/plain; charset=UTF-8" gives UTF-8,
		// "gb2312" gives GBK, anything else such as "iso-8859-1" gives GBK.
		if (ctype.toLowerCase().indexOf("gb2312") >= 0) {
			return "GBK";
		}

		if (ctype.toLowerCase().indexOf("gbk") >= 0) {
			return "GBK";
		}

		if (ctype.toLowerCase().indexOf("utf-8") >= 0) {
			return "UTF-8";
		}

		return "GBK";
	}

}
