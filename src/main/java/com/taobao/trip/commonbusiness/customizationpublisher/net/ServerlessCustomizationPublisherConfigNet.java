/*
 * Request and response objects for the MTOP call that loads a publisher template configuration.
 * The request carries its API name, version and session/ecode flags as constants, plus public
 * fields filled by setters or by setBizParams from a loosely typed map. The response exposes the
 * returned CustomizationPublisherDataBean through getData, and the outer class keeps one response
 * instance.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.net;

import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherDataBean;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class ServerlessCustomizationPublisherConfigNet {


	public static class ServerlessCustomizationPublisherConfigRequest implements IMTOPDataObject {
        public final static String API_NAME = "mtop.zenvelix.content.community.content.publish.template";//接口名
        public final static String VERSION = "1.0"; //版本
        public final static boolean NEED_SESSION = false;
        public final static boolean NEED_ECODE = true;

        public String   templateType;
        public String   contentId;

        public List<Long> poiIdList;
        public List<String> topicList;

        public List<Long>  itemIdList;

        public String    longitude;
        public String    latitude;
        public String materialId;

        /**
         * Nulls the template, content, location, id-list and materialId fields, so values from an
         * earlier setBizParams or setter call do not carry over; poiType keeps its value.
         */
        public void cleanBizParams() {
            this.poiIdList = null;
            this.topicList = null;
            this.itemIdList = null;
            this.longitude = null;
            this.latitude = null;
            this.materialId = null;
            this.contentId = null;
            this.templateType = null;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public void setTemplateType(String templateType) {
            this.templateType = templateType;
        }

        /**
         * Copies only keys whose value is non-null, so absent keys leave earlier values in place.
         * List values are cast unchecked, so wrong element types surface only when the list is
         * read. longitude, latitude and materialId go through toString and so accept numbers, for
         * example 120.15 becomes "120.15". A null map throws NullPointerException.
         */
        public void setBizParams(Map bizParams) {
            // poiType is cast rather than converted, so a non-String value throws
            // ClassCastException.
            if (bizParams.get("poiType") != null) {
                this.poiType = (String)bizParams.get("poiType");
            }

            if (bizParams.get("poiIdList") != null) {
                this.poiIdList = (List<Long>) bizParams.get("poiIdList");
            }
            if (bizParams.get("topicList") != null) {
                this.topicList = (List<String>) bizParams.get("topicList");
            }
            if (bizParams.get("itemIdList") != null) {
                this.itemIdList = (List<Long>) bizParams.get("itemIdList");
            }
            if (bizParams.get("longitude") != null) {
                this.longitude = bizParams.get("longitude").toString();
            }
            if (bizParams.get("latitude") != null) {
                this.latitude = bizParams.get("latitude").toString();
            }

            if (bizParams.get("materialId") != null) {
                this.materialId = bizParams.get("materialId").toString();
            }
        }

        public String poiType;



    }

	/**
	 * getData overrides BaseOutDo's accessor to return the concrete template bean.
	 */
	public static class ServerlessCustomizationPublisherConfigResponse extends BaseOutDo {

        public CustomizationPublisherDataBean data;

        public void setData(CustomizationPublisherDataBean data) {
            this.data = data;
        }
        @Override
        public CustomizationPublisherDataBean getData() {
            return this.data;
        }
    }

    private ServerlessCustomizationPublisherConfigResponse data;

    public ServerlessCustomizationPublisherConfigResponse getData() {
        return data;
    }

    public void setData(ServerlessCustomizationPublisherConfigResponse data) {
        this.data = data;
    }
}
