/*
 * Request and response types for a gateway call whose response payload parses into a
 * NewPublisherDataBean. The request names its API and version as static constants and carries its
 * parameters in five public string fields. The outer class only holds one response through its
 * data getter and setter.
 */
package com.taobao.trip.commonbusiness.commonpublisher.net;

import com.taobao.trip.commonbusiness.commonpublisher.bean.NewPublisherDataBean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class ServerlessPublisherConfigNet {

    private ServerlessPublisherConfigResponse data;


    public ServerlessPublisherConfigResponse getData() {
        return data;
    }

    public void setData(ServerlessPublisherConfigResponse data) {
        this.data = data;
    }

    public static class ServerlessPublisherConfigResponse extends BaseOutDo{
        public NewPublisherDataBean data;

        public void setData(NewPublisherDataBean data) {
            this.data = data;
        }

        /**
         * Overrides the base getter so callers get the typed bean without casting.
         */
        @Override
        public NewPublisherDataBean getData() {
            return data;
        }
    }

    public static class ServerlessPublisherConfigRequest implements IMTOPDataObject {
        /**
         * The post request uses the same API name and version; the two differ only in their
         * response bean type.
         */
        public static final String API_NAME = "mtop.trip.serverless.api.gateway";
        public static final boolean NEED_ECODE = false;
        public static final boolean NEED_SESSION = false;
        public static final String VERSION = "2.0";

        //FC产品code码
        public String fcGroup;
        //FC函数code码
        public String fcName;
        //FC函数版本号
        public String fcId;
        //业务Mtop类目
        public String fcData;
        //FC接口常规参数
        public String fcConfig;
    }
}
