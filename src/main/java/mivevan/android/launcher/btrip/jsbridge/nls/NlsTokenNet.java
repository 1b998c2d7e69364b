/*
 * Request and response types for fetching the speech-service token. The request carries only the
 * API name and version constants. The response's data object is what VoiceNlsClient.updateToken
 * stores as the token JSON.
 */
package mivevan.android.launcher.btrip.jsbridge.nls;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class NlsTokenNet {

    public static class NlsTokenRequest implements IMTOPDataObject, Serializable {
        /**
         * mtop的API接口信息
         */
        public static final String API_NAME = "mtop.zenvelix.service.alime.nls.token.get";
        public static final String VERSION = "1.0";
    }

    public static class NlsTokenResponse extends BaseOutDo implements IMTOPDataObject {

        /**
         * Token JSON. Its whole text is saved to preferences, and getToken later reads its token
         * and expireTime fields.
         */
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
