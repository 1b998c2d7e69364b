/*
 * Requests a video list through a gateway API, sending one caller-supplied data string along with
 * fixed gateway routing fields. request builds the Request through createRequest and wraps it in
 * an MTopNetTaskMessage that decodes a Response holding a VideoInfoListBean. It unwraps that bean
 * in convertToNeedObject and posts the message on the FusionBus with the caller's callback.
 */
package com.taobao.trip.multimedia.shortvideo.page.net;

import com.taobao.trip.multimedia.shortvideo.page.model.VideoInfoListBean;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

//获取Video列表接口
//mtop.trip.serverless.api.gateway
public class VideoListNet {

    public static void request(String fcData, FusionCallBack fusionCallBack) {
        // A null fcData returns before any message is built, so the callback is never called.
        if(fcData == null){
            return;
        }
        Request request = createRequest(fcData);

        MTopNetTaskMessage<Request> message = new MTopNetTaskMessage<Request>(request, Response.class) {

            private static final long serialVersionUID = 2076484030008947872L;

            @Override
            public Object convertToNeedObject(Object data) {

                // Unwraps a Response to its VideoInfoListBean, and any other object goes to the
                // base conversion.
                if (data instanceof Response) {
                    return ((Response) data).getData();
                }
                return super.convertToNeedObject(data);
            }
        };
        message.setFusionCallBack(fusionCallBack);

        FusionBus.getInstance(StaticContext.context()).sendMessage(message);
    }

    /**
     * Only fcData changes from call to call; the other fields keep their initial values.
     */
    private static Request createRequest(String fcData) {
        Request request = new Request();
        request.fcData = fcData;
        return request;
    }

    public static class Response extends BaseOutDo {
        public VideoInfoListBean data;

        public void setData(VideoInfoListBean data) {
            this.data = data;
        }

        @Override
        public VideoInfoListBean getData() {
            return data;
        }
    }

    public static class Request implements IMTOPDataObject {
        public static final String API_NAME   = "mtop.trip.serverless.api.gateway";
        /**
         * This API is called at version 2.0, while the follow and like senders use 1.0.
         */
        public static final String VERSION    = "2.0";
        public static final boolean NEED_SESSION = false;
        public static final boolean NEED_ECODE   = false;

        /**
         * Every Request starts with these fixed id, group, name and config values, and request
         * never changes them.
         */
        public String             fcId        = "265531717243175958";
        public String             fcGroup     = "fl-videoendless";
        public String             fcName      = "index";
        public String             fcData;
        public String             fcConfig    = "{disasterRecover:true}";
    }
}
