/*
 * Sends one asynchronous MTOP request naming a user id and a boolean operation flag, and delivers
 * the response's FollowBean to the caller. request copies both arguments into a Request and wraps
 * it in an MTopNetTaskMessage bound to Response, whose override unwraps the data field. It then
 * attaches the caller's FusionCallBack and posts the message on the FusionBus of the static
 * application context.
 */
package com.taobao.trip.multimedia.shortvideonew.page.net;

import com.taobao.trip.multimedia.shortvideo.page.model.FollowBean;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class NewFollowNet {
	public static void  request(String followedId, boolean optCode,FusionCallBack callBack){
		Request request = new Request();
		request.followedId = followedId;
		// optCode is forwarded exactly as given; this class does not interpret it.
		request.optCode = optCode;
		MTopNetTaskMessage<Request> message = new MTopNetTaskMessage<Request>(request,
				Response.class) {
			private static final long serialVersionUID = -4830747334191729503L;

			@Override
			public Object convertToNeedObject(Object response) {
				// Non-Response objects fall back to the base conversion.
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
		public static final String API_NAME = "mtop.zenvelix.content.community.interact.user.follow";
		public static final String VERSION = "1.0";
		public static final boolean NEED_ECODE = false;
		public static final boolean NEED_SESSION = false;
		public String  followedId;
		public boolean optCode;
	}

	public static class Response extends BaseOutDo {
		public FollowBean data;

		public void setData(FollowBean data) {
			this.data = data;
		}
		@Override
		public FollowBean getData() {
			return data;
		}

	}
}
