/*
 * Sends like and unlike requests for a target and reports the outcome with toasts and an optional
 * callback. Each operation first checks login; if no user is logged in, it starts the login flow
 * and returns without sending anything. Otherwise it builds a request from the string arguments
 * and sends it asynchronously through CommonRemoteBusiness. The request's listener toasts success
 * or failure, and on success alone it notifies the registered LikeOperateSuccessListener.
 */
package com.taobao.trip.commonbusiness.commonrate.utils;

import android.content.Context;
import android.widget.Toast;

import com.zenvelix.commonui.utils.CommonRemoteBusiness;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.trip.commonbusiness.commonrate.net.OperateLikeNet;
import com.taobao.trip.commonbusiness.commonrate.net.OperateUnLikeNet;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class LikeOperateUtils {

    /**
     * A single listener slot: addOperateSuccessListener replaces any earlier one, and null turns
     * the callback off.
     */
    private LikeOperateSuccessListener mOperateSuccessListener;

    public void like(final Context context, String namespace, String targetId, String origin) {

        if(!loginJudge()) {
            return;
        }

        OperateLikeNet.Request request = new OperateLikeNet.Request();
        // Integer.parseInt throws NumberFormatException for a null or non-numeric namespace before
        // any request is sent, and Long.parseLong does the same for targetId.
        request.namespace = Integer.parseInt(namespace);
        request.targetId = Long.parseLong(targetId);
        request.origin = origin;
        CommonRemoteBusiness.createRequest(request).addListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // System errors and business errors (onError) show the same retry toast and skip
                // the listener.
                UIHelper.toast(context, "点赞失败，请重试", Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                UIHelper.toast(context, "点赞成功", Toast.LENGTH_SHORT);
                if(mOperateSuccessListener != null) {
                    mOperateSuccessListener.onLikeSuccess();
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                UIHelper.toast(context, "点赞失败，请重试", Toast.LENGTH_SHORT);
            }
        }).call(OperateLikeNet.Response.class);
    }

    /**
     * Returns true only when a user is logged in; otherwise it calls login(true) and returns
     * false, so the caller drops this action.
     */
    private boolean loginJudge() {
        if(!UniApi.getLogin().hasLogin()) {
            UniApi.getLogin().login(true);
            return false;
        }
        return true;
    }

    public void unlike(final Context context, String namespace, String targetId) {
        if(!loginJudge()) {
            return;
        }

        // The unlike request sets only namespace and targetId and carries no origin.
        OperateUnLikeNet.Request request = new OperateUnLikeNet.Request();
        request.namespace = Integer.parseInt(namespace);
        request.targetId = Long.parseLong(targetId);
        CommonRemoteBusiness.createRequest(request).addListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                UIHelper.toast(context, "取消点赞失败，请重试", Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                UIHelper.toast(context, "取消点赞成功", Toast.LENGTH_SHORT);

                if(mOperateSuccessListener != null) {
                    mOperateSuccessListener.onUnLikeSuccess();
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                UIHelper.toast(context, "取消点赞失败，请重试", Toast.LENGTH_SHORT);
            }
        }).call(OperateUnLikeNet.Response.class);
    }

    public void addOperateSuccessListener(LikeOperateSuccessListener listener) {
        this.mOperateSuccessListener = listener;
    }

    /**
     * Each callback fires only from the onSuccess handler of like or of unlike, respectively.
     */
    public interface LikeOperateSuccessListener {
        void onLikeSuccess();
        void onUnLikeSuccess();
    }
}
