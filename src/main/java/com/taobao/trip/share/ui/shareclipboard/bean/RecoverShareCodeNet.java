/*
 * Data objects for one MTOP call. The request carries the API name, the version and the shareCode
 * to recover. The response wraps a RecoverShareCodeData holding userId and result.
 */
package com.taobao.trip.share.ui.shareclipboard.bean;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class RecoverShareCodeNet {


    public static class RecoverShareCodeRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.common.recoverShareCode";
        public String VERSION = "1.0";
        public String shareCode;
    }

    public static class RecoverShareCodeResponse extends BaseOutDo implements IMTOPDataObject {

        private RecoverShareCodeData data;

        public void setData(RecoverShareCodeData data) {
            this.data = data;
        }

        /**
         * Overrides the base getter with the return type Object, so callers must cast to
         * RecoverShareCodeData. It returns null until setData has been called.
         */
        @Override
        public Object getData() {
            return data;
        }
    }

    public static class RecoverShareCodeData implements Serializable {

        private static final long serialVersionUID = -752603368095802678L;
        public String userId;
        public String result;
    }

}
