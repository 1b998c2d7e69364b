/*
 * Asks the server whether the feedback pop-up applies and reports the outcome through a
 * caller-supplied callback. request builds a PopFeedbackRequest, whose public fields carry the API
 * name, version and ecode/session flags. It wraps the request in a MTopNetTaskMessage that reduces
 * the parsed Response to its PopFeedbackData, attaches a FusionCallBack that forwards finish and
 * failure, and posts the message on the context's FusionBus.
 */
package com.taobao.trip.commonbusiness.popfeedback.net;

import android.content.Context;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class PopFeedbackNet {
    public static void request(Context context, final FeedbackRequestCallback callback) {
        PopFeedbackRequest request = new PopFeedbackRequest();
        MTopNetTaskMessage<PopFeedbackRequest> message = new MTopNetTaskMessage<PopFeedbackRequest>(request, Response.class){
            private static final long serialVersionUID = -141809266697499547L;

            @Override
            public Object convertToNeedObject(Object response) {
                // When the reply was parsed into Response, callers get only the inner
                // PopFeedbackData, not the wrapper; any other object goes through the base
                // conversion.
                if(response instanceof Response){
                    return ((Response) response).getData();
                }else {
                    return super.convertToNeedObject(response);
                }
            }
        };
        message.setFusionCallBack(new FusionCallBack(){
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                // The base callback runs first, then the caller's callback receives the same
                // message; failure follows the same order.
                super.onFinish(fusionMessage);
                callback.onFinish(fusionMessage);
            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                callback.onFailed(fusionMessage);
            }
        });

        FusionBus.getInstance(context).sendMessage(message);
    }

    public interface FeedbackRequestCallback{
        void onFinish(FusionMessage message);
        void onFailed(FusionMessage message);
    }

    /**
     * The reply is parsed into this class because it is passed to the message's constructor; data
     * holds the payload that convertToNeedObject hands out.
     */
    private static class Response extends BaseOutDo implements IMTOPDataObject {
        private PopFeedbackData data;

        @Override
        public Object getData() {
            return data;
        }

        public void setData(PopFeedbackData data){
            this.data = data;
        }

    }

    public static class PopFeedbackData implements Serializable{
        private static final long serialVersionUID = 1024112466818798384L;
        public String model;
    }

    private static class PopFeedbackRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.tripq.issueFeedback.checkInWhitelist";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;
    }
}
