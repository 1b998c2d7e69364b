/*
 * Request and response types for an MTOP call that marks a batch of play ids as finished for a
 * user. The request carries its API name and version as fields, and the response's getData always
 * returns null.
 */
package com.taobao.trip.common.app.realtimedata.searchtask;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class SearchTaskBatchFinishRequest {

    public static class Request implements IMTOPDataObject {

        public String outBizNo;
        public String userId;
        public String playIds;
        public String API_NAME = "mtop.zenvelix.playcore.task.batchFinish";
        public String VERSION = "1.0";

    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        @Override
        public Object getData() {
            return null;
        }
    }
}
