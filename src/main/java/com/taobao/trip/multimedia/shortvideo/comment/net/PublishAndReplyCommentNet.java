/*
 * Publishes comment text for a content item through the fusion bus: request() fills a Request,
 * wraps it in an MTop task message expecting Response, attaches the callback and sends it. A
 * Response is unwrapped to its PublishCommentModel, which holds the returned comment's fields.
 */
package com.taobao.trip.multimedia.shortvideo.comment.net;

import android.text.TextUtils;

import com.taobao.trip.multimedia.shortvideo.comment.model.PublishCommentModel;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 给贴子发表评论或回复评论
 */

public class PublishAndReplyCommentNet {

    public static void request(String contentId, String commentContent, String parentId, String sourceType, FusionCallBack fusionCallBack){
        Request request = new Request();
        request.contentId = contentId;
        request.commentContent = commentContent;
        // Unlike sourceType, parentId and commentContent are copied as given: null stays null and
        // an empty string is set as empty, whereas CommentListNet drops an empty parentId.
        request.parentId = parentId;
        // sourceType stays null when the caller passes null or "".
        if(!TextUtils.isEmpty(sourceType)) {
            request.sourceType = sourceType;
        }
        MTopNetTaskMessage<Request> task = new MTopNetTaskMessage<Request>(request, Response.class) {
            private static final long serialVersionUID = -1227552906764936239L;

            @Override
            public Object convertToNeedObject(Object data) {
                // Unwraps the envelope so the converted value is the PublishCommentModel; other
                // objects go to the superclass conversion.
                if (data instanceof Response) {
                    return ((Response) data).getData();
                }
                return super.convertToNeedObject(data);
            }
        };
        task.setFusionCallBack(fusionCallBack);
        FusionBus.getInstance(StaticContext.context()).sendMessage(task);
    }

    public static class Response extends BaseOutDo {

        public PublishCommentModel data;

        public void setData(PublishCommentModel data) {
            this.data = data;
        }

        @Override
        public PublishCommentModel getData() {
            return data;
        }
    }

    public static class Request implements IMTOPDataObject {

        public static final String API_NAME = "mtop.zenvelix.content.community.interact.comment.publish";

        public static final String VERSION = "1.0";

        public static final boolean NEED_ECODE = false;

        public static final boolean NEED_SESSION = false;

        // 客户端 = $namespaceCode$targetId$targetAccountId 对应 后台 = Namespace.code targetId targetAccountId
        public String contentId;

        public String commentContent;

        public String parentId;
        
        public String sourceType;
    }
}
