/*
 * Fetches share parameters, of which only middleUrl is kept. request() sends a Request for the
 * S_RID resource and overrides convertToNeedObject, so a reply is handed back as a ShareParamsBean
 * rather than as the raw Response. When the expected nested text is absent or fails to parse, it
 * falls back to the base message's default conversion.
 */
package com.taobao.trip.share.netrequest;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 获取分享配置
 */
public class ShareParamsNet {
	private static final String S_RID = "566143";
	
	public static void request(FusionCallBack fusionCallBack) {
			Request request = new Request();
			MTopNetTaskMessage<Request> message = new MTopNetTaskMessage<Request>(request,Response.class){
				@Override
				public Object convertToNeedObject(Object needDomain) {
					try{
						if(needDomain instanceof Response){
							Response response = (Response)needDomain;
							JSONObject dataObject = response.getData();
							// Every level of data.data[S_RID].data is checked before parsing, and
							// that last value must be non-empty JSON text describing a single
							// object.
							if(dataObject != null && dataObject.getJSONObject("data") != null && dataObject.getJSONObject("data").getJSONObject(S_RID)!= null && !TextUtils.isEmpty(dataObject.getJSONObject("data").getJSONObject(S_RID).getString("data"))){
								final ShareParamsBean bean = JSON.parseObject(dataObject.getJSONObject("data").getJSONObject(S_RID).getString("data"),ShareParamsBean.class);
								return bean;
							}
						}
					}catch(Exception e){
						// Parse errors are only logged, and control then drops to the default
						// conversion below.
						UniApi.getLogger().e("ShareParamsNet", e.getMessage());
					}
					// Reached for any input that is not a Response and for replies lacking the
					// nested text.
					return super.convertToNeedObject(needDomain);
				}
			};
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
	}
	
	public static class ShareParamsBean implements Serializable{
		public String middleUrl;
	}
}
