package mivevan.android.configcenter.ab;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request and response types for the AB check call made by ZenvelixABSupport.
 */
public class MendelABRequest {

    public static class Request implements IMTOPDataObject {

        public final String API_NAME = "mtop.alitrip.tripabtest.checkabtest";

        public String VERSION = "1.0";

        public boolean NEED_ECODE = false;

        public boolean NEED_SESSION = false;

        public long experimentId;

        /**
         * 分组ID，如fliggy_android_fast_group
         */
        public String group;

        /**
         * 运行环境，如Android
         */
        public String clientType;

        /**
         * APP类型，如qua_common
         */
        public String appName;

        /**
         * These defaults are fixed here. experimentId stays 0 because nothing here sets it.
         */
        public Request() {
            appName = "qua_common";
            clientType = "Android";
            group = "zenvelix_android_fast_group";
        }

    }

    /**
     * The data is kept as a raw JSONObject. ZenvelixABSupport reads its "bucketMap" entry.
     */
    public static class Response extends BaseOutDo implements IMTOPDataObject {

        private JSONObject data;

        @Override
        public JSONObject getData() {
            return this.data;
        }

        public void setData(JSONObject data) {
            this.data = data;
        }
    }

}
