/*
 * Sends a like or unlike request for a piece of content over MTop. It passes the content id, a
 * boolean operation flag and the caller's like count. The message decodes a Response whose data is
 * a map from strings to strings, and convertToNeedObject unwraps that map. The message is then
 * posted on the FusionBus with the caller's FusionCallBack attached.
 */
package com.taobao.trip.multimedia.shortvideo.page.net;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

//视频点赞
//mtop.zenvelix.content.community.interact.content.like
public class LikeNet {

    public static void request(String contentId, boolean optCode, int accurateLikeNum, FusionCallBack fusionCallBack) {
        Request request = new Request();
        request.contentId = contentId;
        request.optCode = optCode;
        // The count is copied into the request as given; nothing here checks it.
        request.accurateLikeNum = accurateLikeNum;

        MTopNetTaskMessage<Request> message = new MTopNetTaskMessage<Request>(request, Response.class) {

            private static final long serialVersionUID = 2972803402983709228L;

            @Override
            public Object convertToNeedObject(Object data) {

                // Returns the data map instead of the Response envelope; anything else goes to the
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

    public static class Response extends BaseOutDo {
        /**
         * Every value is a string, so numbers arrive as text and need parsing.
         */
        public Map<String, String> data;

        public void setData(Map<String, String> mData) {
            this.data = mData;
        }

        @Override
        public Map<String, String> getData() {
            return data;
        }
    }

    public static class Request implements IMTOPDataObject {
        public static final String API_NAME   = "mtop.zenvelix.content.community.interact.content.like";
        public static final String VERSION    = "1.0";
        public static final boolean NEED_SESSION = false;
        public static final boolean NEED_ECODE   = false;

        public String             contentId;
        public int             accurateLikeNum;
        public boolean            optCode;
    }
}
