/*
 * Fetches per-business share parameters. request() sends a Request for one resource id, and
 * convertToNeedObject parses the reply's nested data text as a list of ShareParamsBeanV2. It
 * returns the entry whose bizType matches TripShareConfigCenter's current business type. Any miss
 * (wrong input type, missing or empty text, null list, no match, or an exception) falls back to
 * the base message's default conversion. SharePreloadActor uses the matching bean to set the
 * middle URL and pop style.
 */
package com.taobao.trip.share.netrequest;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.share.base.TripShareConfigCenter;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class ShareParamsNetV2 {
    private static final String S_RID = "803284";
    private static final String TAG = "ShareParamsNetV2";

    public ShareParamsNetV2() {
    }

    public static void request(FusionCallBack fusionCallBack) {
        Request request = new Request();
        MTopNetTaskMessage<Request> message = new MTopNetTaskMessage<Request>(request, Response.class) {
            @Override
            public Object convertToNeedObject(Object needDomain) {
                try {
                    if (needDomain instanceof Response) {
                        Response response = (Response)needDomain;
                        JSONObject dataObject = response.getData();
                        // The id is written as the same literal here, in Request.rids and in
                        // S_RID, so all three must change together.
                        if (dataObject != null && dataObject.getJSONObject("data") != null && dataObject.getJSONObject("data").getJSONObject("803284") != null && !TextUtils.isEmpty(dataObject.getJSONObject("data").getJSONObject("803284").getString("data"))) {
                            // The text must be a JSON array of objects, for example
                            // [{"bizType":"a","middleUrl":"..."},{"bizType":"b"}], not the single
                            // object the first version of this request parses.
                            List<ShareParamsNetV2.ShareParamsBeanV2> list = JSON.parseArray(dataObject.getJSONObject("data").getJSONObject("803284").getString("data"), ShareParamsNetV2.ShareParamsBeanV2.class);
                            if (list == null) {
                                return super.convertToNeedObject(needDomain);
                            }

                            // The first match wins. With business type "b" and entries whose
                            // bizType values are "a", "b", "b", the second entry is returned.
                            // TextUtils.equals treats two nulls as equal, so a null business type
                            // matches an entry with no bizType.
                            for (ShareParamsNetV2.ShareParamsBeanV2 bean : list) {
                                if (TextUtils.equals(TripShareConfigCenter.getInstance().getBizType(), bean.bizType)) {
                                    UniApi.getLogger().d("ShareParamsNetV2", "get bean : " + JSON.toJSONString(bean));
                                    return bean;
                                }
                            }

                            return super.convertToNeedObject(needDomain);
                        }
                    }
                } catch (Exception e) {
                    // Only the exception message is logged, and the default conversion below still
                    // runs.
                    UniApi.getLogger().e("ShareParamsNetV2", e.getMessage());
                }

                return super.convertToNeedObject(needDomain);
            }
        };
        message.setFusionCallBack(fusionCallBack);
        FusionBus.getInstance(StaticContext.context()).sendMessage(message);
    }

    /**
     * fastjson fills these public fields from each array entry, and downgradeToPassword and
     * popStyle stay strings as sent.
     */
    public static class ShareParamsBeanV2 implements Serializable {
        public static final String BIZ_TYPE_COMMON = "common";
        public String bizType;
        public String middleUrl;
        public String invokeWxMiniappMiddleUrl;
        public String downgradeToPassword;
        public String popStyle;

        public ShareParamsBeanV2() {
        }
    }

    public static class Response extends BaseOutDo {
        public JSONObject data;

        public Response() {
        }

        public void setData(JSONObject data) {
            this.data = data;
        }

        @Override
        public JSONObject getData() {
            return this.data;
        }
    }

    public static class Request implements IMTOPDataObject {
        public String rids = "803284";
        public static final String API_NAME = "mtop.trip.fcecore.api.mget";
        public static final String VERSION = "2.0";
        public static final boolean NEED_ECODE = false;
        public static final boolean NEED_SESSION = false;

        public Request() {
        }
    }
}
