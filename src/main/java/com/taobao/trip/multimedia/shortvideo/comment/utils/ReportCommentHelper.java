/*
 * Asks the user to confirm reporting a comment and, once they confirm, sends a report request that
 * carries the comment id and the commenter id. popReportAlertDialog shows a two-button alert
 * through the UIHelper, and only its confirm button calls report. The report callbacks show a
 * toast with either the server's result text or a network-error message. No dialog appears when
 * the UIHelper is null, so report can only be reached when it is set.
 */
package com.taobao.trip.multimedia.shortvideo.comment.utils;

import android.content.DialogInterface;
import android.widget.Toast;

import com.taobao.trip.multimedia.shortvideo.comment.model.CommentReportModel;
import com.taobao.trip.multimedia.shortvideo.comment.net.ReportNet;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

public class ReportCommentHelper {
    private final String mCommentId;
    private final String mCommenterId;
    private final UIHelper mUIHelper;

    public ReportCommentHelper(String commentId, String commenterId, UIHelper uiHelper) {
        mCommentId = commentId;
        mCommenterId = commenterId;
        mUIHelper = uiHelper;
    }

    public void popReportAlertDialog() {
        if (mUIHelper != null) {
            mUIHelper.alert(null, "举报该评论？", "举报", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            report();
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only closes the dialog, and no request is sent.
                            dialog.dismiss();
                        }
                    }
            );
        }
    }

    private void report() {
        ReportNet.request(mCommentId, mCommenterId, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                Object responseData = fusionMessage.getResponseData();
                // Any other response type gets no toast, so the user sees nothing.
                if (responseData instanceof CommentReportModel) {
                    CommentReportModel reportModel = (CommentReportModel) responseData;
                    // The server-supplied result string is shown exactly as it arrives.
                    mUIHelper.toast(reportModel.result, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                mUIHelper.toast("网络错误，举报失败", Toast.LENGTH_SHORT);
            }
        });
    }

}
