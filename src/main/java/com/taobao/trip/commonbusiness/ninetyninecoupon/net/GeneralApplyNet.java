/*
 * Sends one remote apply request through the fusion bus and returns at once without waiting for
 * the reply. requsetData pairs the Request with Response.class in a task message, attaches the
 * caller's callback, and sets the dynamic parameters parsed from a JSON string. It then posts the
 * message to the bus for the static application context. Response exposes its payload as a
 * GeneralApplyBean through getData.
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

public class GeneralApplyNet implements Serializable{

    @SuppressWarnings({"serial", "unused"})
    public static class Request implements IMTOPDataObject, Serializable {
        // The API name and version are held on each Request instance, so changing them changes
        // which remote API every message built from this class targets.
        public String API_NAME = "mtop.zenvelix.tripbp.general.apply";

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
     * Call with a fresh Request, the callback that will receive the result, and params as a JSON
     * object string.
     */
    public static void requsetData(Request request, FusionCallBack callback, String params) {
        try {
            MTopNetTaskMessage<Request> msg = new MTopNetTaskMessage<Request>(request, Response.class);
            msg.setFusionCallBack(callback);
            // JSON.parse returns a Map only for a JSON object; a JSON array or a plain value fails
            // this cast, and a malformed string makes parse throw, so nothing is sent.
            msg.setDynamicParams((Map) JSON.parse(params));
            FusionBus.getInstance(StaticContext.context()).sendMessage(msg);
        } catch (Throwable e) {
            // Every failure in building or sending the message is only logged here, and this
            // method never invokes the callback itself.
            UniApi.getLogger().e("GeneralApplyNet", e);
        }
    }


}
