/*
 * Groups the request and response types for a token lookup call: the request carries only the API
 * name and version constants, and the response exposes its returned payload as a raw JSONObject
 * through the overridden getData.
 */
package com.taobao.trip.nlsclient.net;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class NlsTokenNet {

    public static class NlsTokenRequest implements IMTOPDataObject, Serializable {
        public final static String API_NAME = "mtop.zenvelix.service.alime.nls.token.get";

        public final static String VERSION = "1.0";
    }

    public static class NlsTokenResponse extends BaseOutDo implements IMTOPDataObject {

        // 返回的数据
        private JSONObject data;

        @Override
        public JSONObject getData() {
            return data;
        }

        public void setData(JSONObject data) {
            this.data = data;
        }

    }

}
