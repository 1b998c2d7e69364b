/*
 * Request and response pair for a gateway call whose response payload is a
 * PublishServerlessPostResponseBean. The outer class just stores one response through getData and
 * setData. The request declares its API name, version and two flags as static constants and
 * carries its parameters in five public string fields.
 */
package com.taobao.trip.commonbusiness.commonpublisher.net;

import com.taobao.trip.commonbusiness.commonpublisher.bean.PublishServerlessPostResponseBean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class ServerlessPublisherPostNet {

    private ServerlessPublisherPostResponse data;

    public ServerlessPublisherPostResponse getData() {
        return data;
    }

    public void setData(ServerlessPublisherPostResponse data) {
        this.data = data;
    }

    public static class ServerlessPublisherPostResponse extends BaseOutDo{
        public PublishServerlessPostResponseBean data;

        public void setData(PublishServerlessPostResponseBean data) {
            this.data = data;
        }

        /**
         * Typed override of the base getter, returning the parsed post-result bean.
         */
        @Override
        public PublishServerlessPostResponseBean getData() {
            return data;
        }


    }

    public static class ServerlessPublisherPostRequest implements IMTOPDataObject {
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
