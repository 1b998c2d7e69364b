/*
 * Requests one page of comments or replies for a content item: request() copies the arguments into
 * a Request, wraps it in an MTop task message expecting Response, attaches the callback and sends
 * it on the fusion bus. A Response is unwrapped to its CommentListModel by convertToNeedObject.
 * Page size is fixed at 10 by the Request default.
 */
package com.taobao.trip.multimedia.shortvideo.comment.net;

import android.text.TextUtils;

import com.taobao.trip.multimedia.shortvideo.comment.model.CommentListModel;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 请求评论列表
 */

public class CommentListNet {

    public static void request(String contentId, String parentId, String beginId, String beginScore, String contentCreator, String sourceType, FusionCallBack fusionCallBack){
        Request request = new Request();
        request.contentId = contentId;
        // Optional arguments are copied only when non-empty, so null or "" leave the field null;
        // contentId alone is always copied, even when empty.
        if(!TextUtils.isEmpty(parentId)){
            request.parentId = parentId;
        }
        if(!TextUtils.isEmpty(beginId)) {
            request.beginId = beginId;
        }
        if(!TextUtils.isEmpty(beginScore)) {
            request.beginScore = beginScore;
        }
        if(!TextUtils.isEmpty(contentCreator)) {
            request.contentCreator = contentCreator;
        }
        if(!TextUtils.isEmpty(sourceType)) {
            request.sourceType = sourceType;
        }
        MTopNetTaskMessage<Request> task = new MTopNetTaskMessage<Request>(request, Response.class) {
            private static final long serialVersionUID = -4146886325566529298L;

            @Override
            public Object convertToNeedObject(Object data) {
                // Unwraps the envelope to its CommentListModel; other objects go to the superclass
                // conversion.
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

        public CommentListModel data;

        public void setData(CommentListModel data) {
            this.data = data;
        }

        @Override
        public CommentListModel getData() {
            return data;
        }
    }

    public static class Request implements IMTOPDataObject {

        public static final String API_NAME = "mtop.zenvelix.content.community.comment.floor.list";

        public static final String VERSION = "1.0";

        public static final boolean NEED_ECODE = false;

        public static final boolean NEED_SESSION = false;

        /**
         * No request() argument sets this, so each call asks for 10 entries.
         */
        public int pageSize = 10;

        /**
         * beginId and beginScore stay null whenever the caller passes null or empty values for
         * them.
         */
        public String beginId;

        public String beginScore;

        // 客户端 = $namespaceCode$targetId$targetAccountId 对应 后台 = Namespace.code targetId targetAccountId
        public String contentId;

        public String parentId;

        public String contentCreator;
        
        public String sourceType; // 原帖来源类型
    }
}
