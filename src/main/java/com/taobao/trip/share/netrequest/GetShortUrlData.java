/*
 * Describes one short-link call. Request carries the url and the xCode flag, plus the API name,
 * version and session and encode switches as instance fields. Response wraps a ShortUrlData whose
 * result string holds the answer. No sending code is here; a caller fills Request and reads
 * Response.getData().getResult().
 */
package com.taobao.trip.share.netrequest;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetShortUrlData {
	public static class Request implements IMTOPDataObject{
		private String url;
		/**
		 * A boxed Boolean, so it stays null rather than false when the caller never sets it.
		 */
		private Boolean xCode;
		public String API_NAME = "mtop.trip.common.getShortUrl";
		public String VERSION = "1.0";
		public boolean NEED_ECODE = false;
		// 强制需要登录
		public boolean NEED_SESSION = false;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public Boolean getxCode() {
			return xCode;
		}

		public void setxCode(Boolean xCode) {
			this.xCode = xCode;
		}
	}

	public static class ShortUrlData implements IMTOPDataObject {
		private String result;

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}

	}

	public static class Response extends BaseOutDo implements IMTOPDataObject {
		private ShortUrlData data;

		@Override
		public ShortUrlData getData() {
			return data;
		}

		public void setData(ShortUrlData data) {
			this.data = data;
		}

	}
}
