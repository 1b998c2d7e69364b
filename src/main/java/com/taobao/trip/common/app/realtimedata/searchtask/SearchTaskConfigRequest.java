/*
 * Request and response types for an MTOP query of a user's click-task listener config. The request
 * carries userId plus its API name and version, and the response hands back its
 * SearchTaskConfigData through getData.
 */
package com.taobao.trip.common.app.realtimedata.searchtask;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class SearchTaskConfigRequest {

    public static class Request implements IMTOPDataObject {

        public String userId;
        public String API_NAME = "mtop.zenvelix.playcore.task.queryClickTaskListener";
        public String VERSION = "1.0";

    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {

        private SearchTaskConfigData data;

        @Override
        public SearchTaskConfigData getData() {
            return data;
        }

        public void setData(SearchTaskConfigData data) {
            this.data = data;
        }
    }

}
