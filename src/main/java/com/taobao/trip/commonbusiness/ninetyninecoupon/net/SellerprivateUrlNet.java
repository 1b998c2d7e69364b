/*
 * Sends one remote query for a seller-private URL through the fusion bus and returns without
 * waiting for the reply. requsetData wraps the Request and Response.class in a task message,
 * attaches the caller's callback and the parameters parsed from a JSON string, and posts the
 * message on the bus for the static context. The Response payload type is GeneralApplyBean, the
 * same one the apply request uses.
 */
package com.taobao.trip.commonbusiness.ninetyninecoupon.net;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.ninetyninecoupon.bean.GeneralApplyBean;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class SellerprivateUrlNet implements Serializable{

    @SuppressWarnings({"serial", "unused"})
    public static class Request implements IMTOPDataObject, Serializable {
        // Each Request instance carries this API name and version, so editing them redirects every
        // query built here.
        public String API_NAME = "mtop.zenvelix.tripbp.wireless.query.sellerprivateurl";

        public String VERSION = "1.0";


    }

    @SuppressWarnings({"serial", "unused"})
    public static class Response extends BaseOutDo implements IMTOPDataObject, Serializable {
        private GeneralApplyBean data;

        @Override
        public GeneralApplyBean getData() {
            return data;
        }

        public void setData(GeneralApplyBean data) {
            this.data = data;
        }
    }

    /**
     * Pass a new Request, the callback for the result, and params as a JSON object string; control
     * returns before any reply arrives.
     */
    public static void requsetData(Request request, FusionCallBack callback, String params) {
        try {
            MTopNetTaskMessage<Request> msg = new MTopNetTaskMessage<Request>(request, Response.class);
            msg.setFusionCallBack(callback);
            // The cast needs params to parse to a JSON object; an array, a plain value or bad JSON
            // throws, and the catch below then drops the request.
            msg.setDynamicParams((Map) JSON.parse(params));
            FusionBus.getInstance(StaticContext.context()).sendMessage(msg);
        } catch (Throwable e) {
            // Errors are logged under this class's tag and nothing else happens; the callback is
            // not called from this method.
            UniApi.getLogger().e("SellerprivateUrlNet", e);
        }
    }


}
