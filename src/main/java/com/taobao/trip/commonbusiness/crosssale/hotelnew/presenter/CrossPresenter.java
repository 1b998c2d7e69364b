/*
 * Loads cross-sale hotel data for one IView. fetchData turns RequestParams into an MTop request
 * and sends it on the FusionBus. The callback then hands the parsed data to mView.renderView, or
 * passes null on failure so the view can hide itself. A finished call with no response or no data
 * does not touch the view.
 */
package com.taobao.trip.commonbusiness.crosssale.hotelnew.presenter;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.net.HotelCrossPagResourcesNet;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.net.RequestParams;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.ui.IView;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

/**
 * @desc 交叉营销presenter
 **/
public class CrossPresenter implements IPresenter {

    private IView mView;

    public CrossPresenter(IView view) {
        mView = view;
    }

    @Override
    public void fetchData(RequestParams requestParams) {
        HotelCrossPagResourcesNet.HotelCrossPagResourcesRequest request = new HotelCrossPagResourcesNet.HotelCrossPagResourcesRequest();
        // Four of the params travel as one JSON string in extParams rather than as separate
        // request fields; any null value is put into the JSON object as is.
        JSONObject ext = new JSONObject();
        ext.put("sceneCode", requestParams.sceneCode);
        ext.put("business", requestParams.business);
        ext.put("crossTpOrderId", requestParams.crossTpOrderId);
        ext.put("crossOrderId", requestParams.crossOrderId);
        request.extParams = ext.toJSONString();
        request.spm = requestParams.spm;
        request.positionSpms = requestParams.positionSpms;
        // The response class given here is what the cast in onFinish relies on.
        MTopNetTaskMessage message = new MTopNetTaskMessage<>(request, HotelCrossPagResourcesNet.HotelCrossPageResourcesResponse.class);
        message.setFusionCallBack(new FusionCallBack(){
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                // A finished message without response data falls through silently, so the view
                // keeps whatever state it had.
                if(fusionMessage != null && fusionMessage.getResponseData() != null){
                    // Only a non-null data object is rendered; a null from getData is ignored
                    // rather than passed on as null.
                    HotelCrossPagResourcesNet.HotelCrossPageData hotelCrossPageData = ((HotelCrossPagResourcesNet.HotelCrossPageResourcesResponse)fusionMessage.getResponseData()).getData();
                    if(hotelCrossPageData != null && mView != null){
                        mView.renderView(hotelCrossPageData);
                    }
                }
            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                // Failure always renders null, which makes the view hide itself.
                super.onFailed(fusionMessage);
                if(mView != null){
                    mView.renderView(null);
                }
            }
        });
        // Sending is asynchronous; the callbacks above run later, and mView is checked there in
        // case it is null.
        FusionBus.getInstance(StaticContext.context()).sendMessage(message);
    }
}
