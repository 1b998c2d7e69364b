package com.taobao.trip.commonbusiness.ui.ocr.net;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request and response of the recognition of a document photo: the image (Base64), the scene and
 * the document type; the answer is the recognised fields as JSON text.
 */
public class OcrQueryScanResultNet {
    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.ocr.queryScanResult";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        /**
         * imageVal is the whole image as Base64 text, so a large photo makes a large request.
         */
        public String imageVal;
        public String sceneCode;
        public String certType;
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        /**
         * The recognised fields arrive as JSON text. Parse data before reading them.
         */
        private String data;

        @Override
        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
