/*
 * Sends the real-time message MTOP request and hands the answer to ZenvelixRealTimeMessageManager.
 * requestWithSpm uses a given spm and wraps utArgs. request first checks the rule data and the
 * per-rule show limit, then sends the rule id, parsed args and SQL result. Both methods post
 * through FusionBus with the same callback logic: success is tracked as 1002, and the first result
 * item's config is parsed into a RealTimeMessageModel and executed. Failure is tracked as 1002
 * with the error details.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.realtimedata.RealTimeDataBean;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class RealTimeMessageNet {

    /**
     * An empty spm sends nothing. Otherwise extraParams is the JSON object {"utArgs": utArgs}
     * serialized to a string.
     */
    public static void requestWithSpm(Context context, String spm, JSONObject utArgs) {
        if (TextUtils.isEmpty(spm)) {
            return;
        }
        RealTimeMessageRequest realTimeMessageRequest = new RealTimeMessageRequest();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("utArgs", utArgs);
        realTimeMessageRequest.extraParams = jsonObject.toJSONString();
        realTimeMessageRequest.spm = spm;
        MTopNetTaskMessage<RealTimeMessageRequest> mTopNetTaskMessage = new MTopNetTaskMessage<RealTimeMessageRequest>(
                realTimeMessageRequest, RealTimeMessageResponse.class);
        mTopNetTaskMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                // Success is tracked before the response is inspected, so a 1002 success is
                // recorded even when no message can be built from it.
                RealTimeTrackUtils.successTrack("1002");
                if (fusionMessage != null && fusionMessage.getResponseData() instanceof RealTimeMessageResponse) {
                    RealTimeMessageResponse response = (RealTimeMessageResponse) fusionMessage.getResponseData();
                    // Missing data or an unparsable config yields null, which execute ignores.
                    RealTimeMessageModel realTimeMessageModel = response.getData() == null ? null : response.getData().getRealTimeConfig();
                    ZenvelixRealTimeMessageManager.getInstance().execute(realTimeMessageModel);
                }
            }
            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                RealTimeTrackUtils.errorTrack("1002", String.valueOf(fusionMessage.getErrorCode()), fusionMessage.getErrorMsg(), fusionMessage.getErrorDesp());
            }


        });
        FusionBus.getInstance(context).sendMessage(mTopNetTaskMessage);
    }

    /**
     * Without a data bean or rule data, 1001 is tracked and no request is made.
     */
    public static void request(Context context, String ruleId, RealTimeDataBean realTimeDataBean) {
        if (realTimeDataBean == null || realTimeDataBean.getRuleData() == null) {
            RealTimeTrackUtils.errorTrack("1001", null);
            return;
        }
        // isOverShowCount also increments the rule's count when it is under the limit, so each
        // call that passes this check uses up one show, even if the request later fails. Example:
        // with showNumbers 2, the first two calls pass (count 0 to 1, then 1 to 2), and the third
        // is tracked as 1003 and dropped. Null showNumbers means no limit.
        if (realTimeDataBean.getRuleData().showNumbers != null && ZenvelixRealTimeMessageManager.getInstance().isOverShowCount(ruleId, realTimeDataBean.getRuleData().showNumbers)) {
            JSONObject utArg = new JSONObject();
            utArg.put("ruleId", ruleId);
            utArg.put("showNumber", realTimeDataBean.getRuleData().showNumbers);
            RealTimeTrackUtils.errorTrack("1003", utArg);
            return;
        }


        RealTimeRequestExtraParams params = new RealTimeRequestExtraParams();
        params.ruleId = ruleId;
        // The args string is parsed into an object so it nests as JSON; the rule data goes in as
        // sqlResult, and all three are serialized together into extraParams.
        params.utArgs = JSON.parseObject(realTimeDataBean.getArgsJsonStr());
        params.sqlResult = realTimeDataBean.getRuleData();

        RealTimeMessageRequest realTimeMessageRequest = new RealTimeMessageRequest();
        realTimeMessageRequest.extraParams = JSON.toJSONString(params);
        // The spm joins the rule id and the last action spm with a dot: rule "r1" and
        // lastActionSPM "a.b" give "r1.a.b".
        realTimeMessageRequest.spm = ruleId + "." + realTimeDataBean.getRuleData().lastActionSPM;

        MTopNetTaskMessage<RealTimeMessageRequest> mTopNetTaskMessage = new MTopNetTaskMessage<RealTimeMessageRequest>(
                realTimeMessageRequest, RealTimeMessageResponse.class);

        mTopNetTaskMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                RealTimeTrackUtils.successTrack("1002");
                if (fusionMessage != null && fusionMessage.getResponseData() instanceof RealTimeMessageResponse) {
                    RealTimeMessageResponse response = (RealTimeMessageResponse) fusionMessage.getResponseData();
                    RealTimeMessageModel realTimeMessageModel = response.getData() == null ? null : response.getData().getRealTimeConfig();
                    ZenvelixRealTimeMessageManager.getInstance().execute(realTimeMessageModel);
                }
            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                RealTimeTrackUtils.errorTrack("1002", String.valueOf(fusionMessage.getErrorCode()), fusionMessage.getErrorMsg(), fusionMessage.getErrorDesp());
            }
        });
        FusionBus.getInstance(context).sendMessage(mTopNetTaskMessage);
    }


    /**
     * The upper-case fields name the MTOP API, its version and its flags; channelType, spm and
     * extraParams carry the request parameters.
     */
    private static class RealTimeMessageRequest implements IMTOPDataObject {

        public String API_NAME = "mtop.trip.operate.h5resources";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = true;
        public boolean NEED_ECODE = true;
        public String channelType = "LX";


        public String spm;


        public String extraParams;

    }

    /**
     * Response type given to MTopNetTaskMessage; the callbacks check getResponseData against it
     * before reading data.
     */
    private static class RealTimeMessageResponse extends BaseOutDo implements IMTOPDataObject {
        public RealTimeResponseData data;

        @Override
        public RealTimeResponseData getData() {
            return data;
        }
    }

    private static class RealTimeResponseData implements Serializable {
        private static final long serialVersionUID = 6507132798557024609L;

        private List<RealTimeResponseItem> result;

        public List<RealTimeResponseItem> getResult() {
            return result;
        }

        public void setResult(List<RealTimeResponseItem> result) {
            this.result = result;
        }

        /**
         * Only the first result item is used, and its config string is parsed as a
         * RealTimeMessageModel. A null or empty list, or a parse exception, returns null.
         */
        public RealTimeMessageModel getRealTimeConfig() {
            try {
                if (result != null && result.size() > 0) {
                    String json = result.get(0).getConfig();
                    RealTimeMessageModel realTimeMessageModel = JSON.parseObject(json, RealTimeMessageModel.class);
                    return realTimeMessageModel;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }


    private static class RealTimeResponseItem implements Serializable {
        private static final long serialVersionUID = -8529393778861514889L;

        private String config;

        public String getConfig() {
            return config;
        }

        public void setConfig(String config) {
            this.config = config;
        }
    }


}
