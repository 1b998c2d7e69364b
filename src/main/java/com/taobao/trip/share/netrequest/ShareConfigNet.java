/*
 * Fetches share-channel configuration. request() builds a Request holding only the S_RID resource
 * id, wraps it in a message that maps the reply to Response, attaches the caller's callback and
 * sends it on the FusionBus. The callback can then call Response.getConfigData(), which pulls the
 * configured array out of the reply and wraps it again.
 */
package com.taobao.trip.share.netrequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 获取分享通道 配置下发
 */
public class ShareConfigNet {
	private static final String S_RID = "743746";
	
	public static void request(FusionCallBack fusionCallBack) {
			Request request = new Request();
			MTopNetTaskMessage<Request> message = new MTopNetTaskMessage<Request>(request,Response.class) {};
			message.setFusionCallBack(fusionCallBack);
			FusionBus.getInstance(StaticContext.context()).sendMessage(message);
	}
	
	public static class Request implements IMTOPDataObject {

		public String rids = S_RID;
		public static final String API_NAME = "mtop.trip.fcecore.api.mget";
		public static final String VERSION = "2.0";
		public static final boolean NEED_ECODE = false;
		public static final boolean NEED_SESSION = false;

	}

	public static class Response extends BaseOutDo {

		public JSONObject data;

		public void setData(JSONObject data) {
			this.data = data;
		}

		@Override
		public JSONObject getData() {
			return data;
		}

		/**
		 * Walks data.data[S_RID].data and returns {"value": "<array as JSON text>"}. For example,
		 * an array [1,2] yields {"value":"[1,2]"}, with the array nested as a string rather than
		 * as JSON. A missing level or a null data field throws, and the catch turns that into an
		 * empty string.
		 */
		public String getConfigData(){
			String configData = "";
			try {
				JSONObject moduleData = data.getJSONObject("data").getJSONObject(S_RID);
				JSONArray value = moduleData.getJSONArray("data");
				Map<String,String> map = new HashMap<>();
				map.put("value", value.toJSONString());
				return JSON.toJSONString(map);
			} catch (Exception e) {
				return configData;
			}
		}
	}
}
