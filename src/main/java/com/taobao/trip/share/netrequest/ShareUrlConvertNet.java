/*
 * Sends one share URL for conversion. request() copies the URL into a Request and posts it on the
 * FusionBus with the caller's callback. The reply maps to Response, whose ShareUrlConvertData
 * holds the converted url plus a title, a picture URL and the item detail.
 */
package com.taobao.trip.share.netrequest;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 分享内容转码
 */
public class ShareUrlConvertNet {

	public static void request(String shareUrl, FusionCallBack fusionCallBack) {
		Request request = new Request();
		request.url = shareUrl;
		MTopNetTaskMessage<Request> message = new MTopNetTaskMessage<Request>(request, Response.class) {};
		message.setFusionCallBack(fusionCallBack);
		FusionBus.getInstance(StaticContext.context()).sendMessage(message);
	}

	public static class Request implements IMTOPDataObject {


        public String API_NAME = "mtop.trip.ca.password";
        public String VERSION = "1.0";

        public boolean NEED_SESSION = false; //如果需要登陆，设置为true
        public boolean NEED_ECODE = false;

        /**
         * Set only by request(), which can reach this private field because it is in the enclosing
         * class.
         */
        private String url;
    }

	public static class Response extends BaseOutDo implements IMTOPDataObject {
		private ShareUrlConvertData data;

		@Override
		public ShareUrlConvertData getData() {
			return data;
		}

		public void setData(ShareUrlConvertData data) {
			this.data = data;
		}
		
	}

	public static class ShareUrlConvertData implements Serializable {

		public String url;
		public String title;
		public String picUrl;
		public String itemDetail;
		
	}

}
