/*
 * Request and response pair for a remote static-data call. The request carries a fixed API name
 * and version plus a default data id as public fields. The response exposes its payload as a JSON
 * object through the overridden getData.
 */
package mivevan.android.uikit.iconfont.net;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class ConfigNet {
    public static class ConfigRequest implements IMTOPDataObject, Serializable {
        public static final String API_NAME = "mtop.trip.fcecore.api.getstaticdata";
        public static final String VERSION = "1.0";
        /**
         * Public and mutable, so a caller can replace this default before the request is sent.
         */
        public String dataId = "17058";
    }

    public static class ConfigResponse extends BaseOutDo implements IMTOPDataObject {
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
