/*
 * Sends three share-gift MTOP queries through FusionBus. Each static method fills a request with
 * the page URL, wraps it in an MTopNetTaskMessage and attaches the caller's FusionCallBack. The
 * message's convertToNeedObject unwraps the matching response type to its getData() payload and
 * gives null otherwise, so the callback sees only the data object. The doc comments order the gift
 * activity as create first, then open with the sharing user. Nothing is returned; results arrive
 * only through the callback.
 */
package com.taobao.trip.share.ui.utils;

import android.content.Context;

import com.taobao.trip.commonbusiness.ui.share.QueryShareShow;
import com.taobao.trip.share.netrequest.QueryGiftShareActivityCreate;
import com.taobao.trip.share.netrequest.QueryGiftShareActivityOpen;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

public class ShareGiftActivityMtopHandler {

    /**
     * 查询分享赠券活动展示数据
     *
     * @param context
     * @param url
     * @param fusionCallBack
     */
    public static void queryShareBannerShowData(Context context, String url, FusionCallBack fusionCallBack) {
        // Only the URL is set on the show query; it identifies which page's banner data is
        // requested.
        QueryShareShow.MtopTripwmiscSharegiftShareShowRequest mtopTripWMiscPrizeconfigVisitRequest = new QueryShareShow.MtopTripwmiscSharegiftShareShowRequest();
        mtopTripWMiscPrizeconfigVisitRequest.setUrl(url);
        MTopNetTaskMessage<QueryShareShow.MtopTripwmiscSharegiftShareShowRequest> mtopMessage =
                new MTopNetTaskMessage<QueryShareShow.MtopTripwmiscSharegiftShareShowRequest>(mtopTripWMiscPrizeconfigVisitRequest, QueryShareShow.MtopTripwmiscSharegiftShareShowResponse.class) {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public Object convertToNeedObject(Object response) {
                        // A response of any other class gives null, so the callback must handle
                        // null response data.
                        if (response instanceof QueryShareShow.MtopTripwmiscSharegiftShareShowResponse) {
                            return ((QueryShareShow.MtopTripwmiscSharegiftShareShowResponse) response).getData();
                        }
                        return null;
                    }
                };
        mtopMessage.setFusionCallBack(fusionCallBack);
        // Sent through the FusionBus tied to the given context; the callback runs when the request
        // finishes or fails.
        FusionBus.getInstance(context).sendMessage(mtopMessage);
    }

    /**
     * 发券分享活动,第一步：分享活动创建请求
     *
     * @param context
     * @param url
     * @param fusionCallBack
     */
    public static void queryShareGiftActivityCreate(Context context, String url, FusionCallBack fusionCallBack) {
        // The create step carries only the URL, like the show query.
        QueryGiftShareActivityCreate.MtopTripwmiscSharegiftShareRequest mtopTripWMiscPrizeconfigVisitRequest = new QueryGiftShareActivityCreate.MtopTripwmiscSharegiftShareRequest();
        mtopTripWMiscPrizeconfigVisitRequest.setUrl(url);
        MTopNetTaskMessage<QueryGiftShareActivityCreate.MtopTripwmiscSharegiftShareRequest> mtopMessage =
                new MTopNetTaskMessage<QueryGiftShareActivityCreate.MtopTripwmiscSharegiftShareRequest>(mtopTripWMiscPrizeconfigVisitRequest, QueryGiftShareActivityCreate.MtopTripwmiscSharegiftShareResponse.class) {

                    @Override
                    public Object convertToNeedObject(Object response) {
                        // Unwraps the create response to its data payload, or null for another
                        // type.
                        if (response instanceof QueryGiftShareActivityCreate.MtopTripwmiscSharegiftShareResponse) {
                            return ((QueryGiftShareActivityCreate.MtopTripwmiscSharegiftShareResponse) response).getData();
                        }
                        return null;
                    }
                };
        mtopMessage.setFusionCallBack(fusionCallBack);
        FusionBus.getInstance(context).sendMessage(mtopMessage);
    }

    /**
     * 发券分享活动，第二步，分享活动打开操作
     *
     * @param context
     * @param url
     * @param shareUser
     * @param fusionCallBack
     */
    public static void queryShareGiftActivityOpen(Context context, String url, String shareUser, FusionCallBack fusionCallBack) {
        QueryGiftShareActivityOpen.MtopTripwmiscSharegiftShareOprRequest mtopTripWMiscPrizeconfigVisitRequest = new QueryGiftShareActivityOpen.MtopTripwmiscSharegiftShareOprRequest();
        mtopTripWMiscPrizeconfigVisitRequest.setUrl(url);
        // The open step also carries the sharing user, so the server can link the opener to
        // whoever shared.
        mtopTripWMiscPrizeconfigVisitRequest.setShareUser(shareUser);
        MTopNetTaskMessage<QueryGiftShareActivityOpen.MtopTripwmiscSharegiftShareOprRequest> mtopMessage =
                new MTopNetTaskMessage<QueryGiftShareActivityOpen.MtopTripwmiscSharegiftShareOprRequest>(mtopTripWMiscPrizeconfigVisitRequest, QueryGiftShareActivityOpen.MtopTripwmiscSharegiftShareOprResponse.class) {

                    @Override
                    public Object convertToNeedObject(Object response) {
                        if (response instanceof QueryGiftShareActivityOpen.MtopTripwmiscSharegiftShareOprResponse) {
                            // Unwraps the open response to its data payload, or null for another
                            // type.
                            return ((QueryGiftShareActivityOpen.MtopTripwmiscSharegiftShareOprResponse) response).getData();
                        }
                        return null;
                    }
                };
        mtopMessage.setFusionCallBack(fusionCallBack);
        FusionBus.getInstance(context).sendMessage(mtopMessage);
    }
}
