/*
 * Files a report against a target through the fusion bus: request() builds a Request with a fixed
 * namespace plus the target and owner IDs, wraps it in an MTop task message expecting Response,
 * attaches the callback and sends it. A Response is unwrapped to a CommentReportModel carrying
 * only a result string.
 */
package com.taobao.trip.multimedia.shortvideo.comment.net;

import com.taobao.trip.multimedia.shortvideo.comment.model.CommentReportModel;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 举报请求
 */

public class ReportNet {

    public static void request(String targetId, String targetOwnerId, FusionCallBack fusionCallBack){
        ReportNet.Request request = new ReportNet.Request();
        // The namespace is hard-coded for every report, so callers choose only the target and its
        // owner; both are copied without checks.
        request.namespace = "6000";
        request.targetId = targetId;
        request.targetOwnerId = targetOwnerId;

        MTopNetTaskMessage<ReportNet.Request> task = new MTopNetTaskMessage<ReportNet.Request>(request, ReportNet.Response.class) {
            private static final long serialVersionUID = -9087980837167592008L;

            @Override
            public Object convertToNeedObject(Object data) {
                // Other objects fall through to the superclass conversion.
                if (data instanceof ReportNet.Response) {
                    return ((ReportNet.Response) data).getData();
                }
                return super.convertToNeedObject(data);
            }
        };
        task.setFusionCallBack(fusionCallBack);
        FusionBus.getInstance(StaticContext.context()).sendMessage(task);
    }

    public static class Response extends BaseOutDo {

        public CommentReportModel data;

        public void setData(CommentReportModel data) {
            this.data = data;
        }

        @Override
        public CommentReportModel getData() {
            return data;
        }
    }

    public static class Request implements IMTOPDataObject{

        public static final String API_NAME = "mtop.taobao.social.report.add";

        public static final String VERSION = "1.0";

        public static final boolean NEED_ECODE = false;

        public static final boolean NEED_SESSION = false;

        public String targetId;

        public String targetOwnerId;

        /**
         * Holds the fixed value set in request(); nothing else in this class writes it.
         */
        public String namespace;
    }
}
