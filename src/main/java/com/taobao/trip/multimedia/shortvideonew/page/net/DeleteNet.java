/*
 * Sends one asynchronous MTOP request for a single content id and delivers the response's
 * DeleteBean to the caller. request fills a Request, wraps it in an MTopNetTaskMessage bound to
 * Response, attaches the caller's FusionCallBack and posts the message on the FusionBus of the
 * static application context. The result arrives later through that callback.
 */
package com.taobao.trip.multimedia.shortvideonew.page.net;

import com.taobao.trip.multimedia.shortvideonew.page.model.DeleteBean;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class DeleteNet {


	public static void  request(String contentId ,FusionCallBack callBack){
		DeleteNet.Request request = new DeleteNet.Request();
		request.contentId = contentId;
		MTopNetTaskMessage<DeleteNet.Request> message = new MTopNetTaskMessage<DeleteNet.Request>(request,
				DeleteNet.Response.class) {
			@Override
			public Object convertToNeedObject(Object response) {
				// A Response is reduced to its DeleteBean so the callback sees only that bean;
				// other objects go through the base conversion.
				if (response instanceof DeleteNet.Response) {
					return ((DeleteNet.Response) response).getData();
				}
				return super.convertToNeedObject(response);
			}
		};
		message.setFusionCallBack(callBack);
		FusionBus.getInstance(StaticContext.context()).sendMessage(message);
	}



	public static class Request implements IMTOPDataObject {
		public static final String API_NAME = "mtop.zenvelix.content.community.content.delete";
		public static final String VERSION = "1.0";
		public static final boolean NEED_ECODE = false;
		public static final boolean NEED_SESSION = false;
		public String  contentId;
	}

	public static class Response extends BaseOutDo {
		public DeleteBean data;

		public void setData(DeleteBean data) {
			this.data = data;
		}
		@Override
		public DeleteBean getData() {
			return data;
		}

	}
}
