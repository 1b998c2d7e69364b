/*
 * Builds and sends a POST request for page resources tied to an order and a travel business, then
 * turns the first entry of the reply's "cross-hotel" list into a HotelSourceData.
 * getHotelPageSource merges the caller's JSON with fixed client, scene and business fields chosen
 * by bizType, picks the positions to ask for, and queues the message on the shared FusionBus. The
 * reply reaches the given callback as a Response, whose data is read through
 * getHotelPageSourceData.
 */
package com.taobao.trip.commonbusiness.hotelpagesource.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.trip.commonbusiness.hotelpagesource.HotelSourceBizType;
import com.taobao.trip.commonbusiness.hotelpagesource.bean.HotelSourceData;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class HotelPageSourceNet {

    public static <T> MTopNetTaskMessage getHotelPageSource(String spm, HotelSourceBizType bizType, String orderId, JSONObject object,
                                                            FusionCallBack listener) {
        Request request = new Request();
        JSONObject ext = new JSONObject();
        if (object != null) {
            ext = new JSONObject(object);
            // This value survives only when bizType is none of the three known kinds, because each
            // of their branches below replaces positionSpms.
            request.positionSpms = object.getString("positionSpms");
        }

        ext.put("crossTpOrderId", orderId);
        ext.put("client", "zenvelix");
        // Each known kind adds sceneCode and business. Any other value, including null, sends only
        // the caller's keys plus the order id and client.
        if (bizType == HotelSourceBizType.HOTEL) {
            ext.put("sceneCode", "payDetail");
            ext.put("business", "hotel");
            request.positionSpms = "cross-poi";

        } else if (bizType == HotelSourceBizType.TRAIN) {
            ext.put("sceneCode", "home");
            ext.put("business", "train");
            request.positionSpms = "cross-hotel,cross-poi";

        } else if (bizType == HotelSourceBizType.AIR) {
            ext.put("sceneCode", "home");
            ext.put("business", "air");
            request.positionSpms = "cross-hotel,cross-poi";
        }
        request.extParams = ext;
        // The page spm gets a fixed first segment, so "a.b" is sent as "181.a.b".
        request.spm = "181." + spm;

        MTopNetTaskMessage message = new MTopNetTaskMessage<>(request, Response.class);
        message.setFusionCallBack(listener);
        message.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST);
        // The message is already sent when returned; the callback, not the return value, carries
        // the result.
        FusionBus.getInstance(StaticContext.context()).sendMessage(message);
        return message;
    }

    /**
     * Its public fields form the request. The upper-case fields give the API name and version and
     * say whether a session is needed.
     */
    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.zenvelix.crm.pageresources";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public String positionSpms;//额外的推荐位
        public JSONObject extParams;
        public String spm;
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        private HotelPageSourceData data;

        @Override
        public HotelPageSourceData getData() {
            return data;
        }

        public void setData(HotelPageSourceData data) {
            this.data = data;
        }
    }

    public static class HotelPageSourceData implements IMTOPDataObject {
        public ResultBean result;

        /**
         * Returns null when result, the cross-hotel bean or its list is missing or empty, or when
         * parsing throws. Only element 0 is used: it is written back to a JSON string and parsed
         * as HotelSourceData.
         */
        public HotelSourceData getHotelPageSourceData() {
            try {
                if (result != null
                    && result.crossOverBean != null
                    && result.crossOverBean.data != null
                    && result.crossOverBean.data.size() > 0
                    ) {
                    return JSON.parseObject(result.crossOverBean.data.get(0).toJSONString(), HotelSourceData.class);
                }
            } catch (Throwable throwable) {
                // Only the throwable's message is logged, not its stack.
                UniApi.getLogger().e("getHotelPageSourceData", throwable.getMessage());
            }
            return null;
        }

        public static class ResultBean implements Serializable {

            /**
             * Maps the reply key "cross-hotel", which can't be a Java field name.
             */
            @JSONField(name = "cross-hotel")
            public CrossOverBean crossOverBean;

            public static class CrossOverBean implements Serializable {
                public List<JSONObject> data;
            }
        }
    }
}
