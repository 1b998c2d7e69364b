/*
 * Sends a like request for one comment through the fusion bus: request() fills a Request with the
 * comment ID, an optCode flag and a like count, wraps it in an MTop task message whose response
 * type is Response, attaches the caller's callback and sends it. The task overrides
 * convertToNeedObject so a Response yields its string map rather than the envelope.
 */
package com.taobao.trip.multimedia.shortvideo.comment.net;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 评论点赞
 */

public class CommentLikeNet {

    /**
     * All three values are copied without checks, so a null or empty commentId is set as given;
     * the method returns nothing, so results can only come back through fusionCallBack.
     */
    public static void request(String commentId, boolean optCode, int accurateLikeNum, FusionCallBack fusionCallBack){
        CommentLikeNet.Request request = new CommentLikeNet.Request();
        request.commentId = commentId;
        request.optCode = optCode;
        request.accurateLikeNum = accurateLikeNum;
        MTopNetTaskMessage<CommentLikeNet.Request> task = new MTopNetTaskMessage<CommentLikeNet.Request>(request, CommentLikeNet.Response.class) {

            private static final long serialVersionUID = 4171405454542670257L;

            @Override
            public Object convertToNeedObject(Object data) {
                // Any other object falls through to the superclass conversion.
                if (data instanceof CommentLikeNet.Response) {
                    return ((CommentLikeNet.Response) data).getData();
                }
                return super.convertToNeedObject(data);
            }
        };
        task.setFusionCallBack(fusionCallBack);
        FusionBus.getInstance(StaticContext.context()).sendMessage(task);
    }

    public static class Response extends BaseOutDo {

        /**
         * The payload is a flat string-to-string map with no model class behind it.
         */
        public Map<String,String> data;

        public void setData(Map<String,String> data) {
            this.data = data;
        }

        @Override
        public Map<String,String> getData() {
            return data;
        }
    }

    public static class Request implements IMTOPDataObject {

        public static final String API_NAME = "mtop.zenvelix.content.community.interact.comment.like";

        public static final String VERSION = "1.0";

        public static final boolean NEED_ECODE = false;

        public static final boolean NEED_SESSION = false;

        public String commentId;

        public boolean optCode;

        public int accurateLikeNum;
    }
}
