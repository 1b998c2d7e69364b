/*
 * Request and response objects for the MTOP call that submits published content. The request sends
 * the body, content type, template type and content id as public fields, needs no session and sets
 * NEED_ECODE to false. The response returns a PublishCustomizationServerlessPostResponseBean from
 * getData.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.net;

import com.taobao.trip.commonbusiness.customizationpublisher.bean.PublishCustomizationServerlessPostResponseBean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class ServerlessCustomizationPublisherPostNet {

	public static class ServerlessPublisherPostRequest implements IMTOPDataObject {
        public final static String API_NAME = "mtop.zenvelix.content.community.content.publish";//接口名
        public final static String VERSION = "1.0"; //版本
        public final static boolean NEED_SESSION = false;
        public final static boolean NEED_ECODE = false;

        public String contentBody;
        public String contentType;
        public String templateType;
        public String contentId;
    }

	/**
	 * getData narrows BaseOutDo's return type to the post result bean.
	 */
	public static class ServerlessCustomizationPublisherPostResponse extends BaseOutDo {

        public PublishCustomizationServerlessPostResponseBean data;

        public void setData(PublishCustomizationServerlessPostResponseBean data) {
            this.data = data;
        }
        @Override
        public PublishCustomizationServerlessPostResponseBean getData() {
            return this.data;
        }
    }

    private ServerlessCustomizationPublisherPostResponse data;

    public ServerlessCustomizationPublisherPostResponse getData() {
        return data;
    }

    public void setData(ServerlessCustomizationPublisherPostResponse data) {
        this.data = data;
    }
}
