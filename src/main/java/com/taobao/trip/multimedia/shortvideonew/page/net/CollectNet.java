/*
 * Builds and sends one asynchronous MTOP request carrying a content id, a boolean flag and a
 * count, and hands the caller only the response's string map. request fills a Request and wraps it
 * in an MTopNetTaskMessage bound to Response, whose override unwraps the data field. It then
 * attaches the caller's FusionCallBack and posts the message on the FusionBus of the static
 * application context.
 */
package com.taobao.trip.multimedia.shortvideonew.page.net;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class CollectNet {

	/**
	 *
	 * @param contentId	帖子id
	 */
	public static void  request(String contentId,boolean cancel ,int accurateCollectNum,FusionCallBack callBack){
		Request request = new Request();
		request.contentId = contentId;
		// The cancel argument goes out unchanged as optCode.
		request.optCode = cancel;
		request.accurateCollectNum = accurateCollectNum;
		MTopNetTaskMessage<Request> message = new MTopNetTaskMessage<Request>(request,
				Response.class) {
			@Override
			public Object convertToNeedObject(Object response) {
				// Only a Response is unwrapped; any other object falls back to the base
				// conversion.
				if (response instanceof Response) {
					return ((Response) response).getData();
				}
				return super.convertToNeedObject(response);
			}
		};
		message.setFusionCallBack(callBack);
		FusionBus.getInstance(StaticContext.context()).sendMessage(message);
	}

	public static class Request implements IMTOPDataObject {
		public static final String API_NAME = "mtop.zenvelix.content.community.interact.content.collect";
		public static final String VERSION = "1.0";
		public static final boolean NEED_ECODE = false;
		public static final boolean NEED_SESSION = false;
		public String  contentId;
		public boolean optCode;
		public int accurateCollectNum;
	}

	public static class Response extends BaseOutDo {
		public Map<String, String> data;

		public void setData(Map<String, String> data) {
			this.data = data;
		}
		@Override
		public Map<String, String> getData() {
			return data;
		}

	}
}
