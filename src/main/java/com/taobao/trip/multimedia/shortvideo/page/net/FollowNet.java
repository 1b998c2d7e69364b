/*
 * Sends a follow or unfollow request over MTop for a given user id, with a boolean operation flag.
 * request fills a Request and wraps it in an MTopNetTaskMessage that decodes a Response. It then
 * attaches the caller's FusionCallBack and posts the message on the FusionBus obtained from the
 * static application context.
 */
package com.taobao.trip.multimedia.shortvideo.page.net;

import com.taobao.trip.multimedia.shortvideo.page.model.FollowBean;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

//添加关注
//mtop.zenvelix.content.community.interact.user.follow.old
public class FollowNet {

    public static void request(String followedId, boolean optCode, FusionCallBack fusionCallBack) {
        Request request = new Request();
        request.followedId = followedId;
        request.optCode = optCode;
        MTopNetTaskMessage<Request> message = new MTopNetTaskMessage<Request>(request, Response.class) {

            private static final long serialVersionUID = -4830747334191729503L;

            @Override
            public Object convertToNeedObject(Object data) {

                // Unwraps a Response to its FollowBean, so conversion yields the payload rather
                // than the envelope; any other object goes to the base conversion.
                if (data instanceof Response) {
                    return ((Response) data).getData();
                }
                return super.convertToNeedObject(data);
            }
        };
        // The callback is set on the message before it is sent, so it travels with the message.
        message.setFusionCallBack(fusionCallBack);

        FusionBus.getInstance(StaticContext.context()).sendMessage(message);
    }

    public static class Response extends BaseOutDo {
        public FollowBean data;

        public void setData(FollowBean mData) {
            this.data = mData;
        }

        @Override
        public FollowBean getData() {
            return data;
        }
    }

    /**
     * The public instance fields carry the request values. The static constants name the API and
     * its version and set both flags to false.
     */
    public static class Request implements IMTOPDataObject {
        public static final String API_NAME   = "mtop.zenvelix.content.community.interact.user.follow.old";
        public static final String VERSION    = "1.0";
        public static final boolean NEED_SESSION = false;
        public static final boolean NEED_ECODE   = false;

        public String             followedId;
        public boolean            optCode;
    }
}
