/*
 * Defines the request and response shapes for an MTOP call that asks for a certificate scan
 * result. The request carries a certificate type, an image URL and a scene, and the response
 * exposes its payload as a raw string.
 */
package com.taobao.trip.commonbusiness.ui.ocr.net;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class OcrQueryScanResultNetNew {
    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.tripnewupc.common.getCertScanResult";
        public String certType;
        public String imageUrl;
        public String VERSION = "1.0";
        public boolean NEED_SESSION = true;
        public boolean NEED_ECODE = false;
        public String scene;
    }

    public static class Response extends BaseOutDo {
        public String data;

        @Override
        public String getData() {
            return this.data;
        }

    }
}
