package com.taobao.trip.commonbusiness.commonpublisher.net;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request and response of the check of a post's text before it is published: result true when the
 * text may be posted.
 */
public class PublishContentCheckNet {
    public static class Request implements IMTOPDataObject {
        /**
         * The mtop layer reads these public fields as the API name and version, and as the
         * NEED_ECODE and NEED_SESSION switches; content is the only business field sent.
         */
        public String API_NAME = "mtop.trip.community.content.check";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;

        public String content;
    }

    public static class ContentCheckResponse implements Serializable {
        public boolean result;
        public String errMsg;
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        private ContentCheckResponse data;

        /**
         * Overrides BaseOutDo's getData so callers get the typed check result; it is null when the
         * response carried no data.
         */
        @Override
        public ContentCheckResponse getData() {
            return data;
        }

        public void setData(ContentCheckResponse data) {
            this.data = data;
        }
    }
}
