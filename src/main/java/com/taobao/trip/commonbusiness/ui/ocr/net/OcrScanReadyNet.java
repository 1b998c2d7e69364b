package com.taobao.trip.commonbusiness.ui.ocr.net;

import com.taobao.trip.commonbusiness.ui.ocr.bean.OcrScanReadyBean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request and response of the check that the OCR scan service is available.
 */
public class OcrScanReadyNet {
    /**
     * Sends no parameters, only the API name, version and flags.
     */
    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.ocr.scanReady";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        /**
         * data stays null when the answer carries none. Check it before reading canBeUsed.
         */
        private OcrScanReadyBean data;

        @Override
        public OcrScanReadyBean getData() {
            return data;
        }

        public void setData(OcrScanReadyBean data) {
            this.data = data;
        }
    }
}
