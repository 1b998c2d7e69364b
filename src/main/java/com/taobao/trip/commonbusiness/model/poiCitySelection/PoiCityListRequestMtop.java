/*
 * Sends the server query for the POI city list over MTOP through the FusionBus. The caller's
 * listener receives either the response data or an error code and message. Start, cancel and
 * progress events are only logged. A single lazily created instance is shared.
 */
package com.taobao.trip.commonbusiness.model.poiCitySelection;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.uniapi.UniApi;

public class PoiCityListRequestMtop {
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static PoiCityListRequestMtop mPoiCityListRequestMtop;

    public static PoiCityListRequestMtop getInstance() {
        if (mPoiCityListRequestMtop == null) {
            mPoiCityListRequestMtop = new PoiCityListRequestMtop();
        }
        return mPoiCityListRequestMtop;
    }

    /**
     * This is the fully qualified class name, used as the tag for every log line below.
     */
    private final String TAG = PoiCityListRequestMtop.class.getName();

    /**
     * 查询服务端CitylistMtop
     * @param poiType
     * @param citysUpdateFlag
     * @param poiCityListListener
     */
    public void queryPoiCityList(String poiType, String citysUpdateFlag,
                                 final PoiCityListListener poiCityListListener) {
        // Both arguments are copied as they are into the request, and the request is sent as a
        // POST whose response is parsed as PoiCityListQuery.Response.
        UniApi.getLogger().d(TAG,"queryPoiCityList 查询服务端数据");
        PoiCityListQuery.Request request = new PoiCityListQuery.Request();
        request.setPoiType(poiType);
        request.setCitysUpdateFlag(citysUpdateFlag);
        // The response class given here is the type that onFinish later casts getResponseData to.
        MTopNetTaskMessage<PoiCityListQuery.Request> msg = new MTopNetTaskMessage<PoiCityListQuery.Request>(request, PoiCityListQuery.Response.class);
        msg.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST);
        msg.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                UniApi.getLogger().d(TAG, "onStart");
            }

            @Override
            public void onFinish(FusionMessage msg) {
                super.onFinish(msg);
                UniApi.getLogger().d(TAG, "onFinish");
                // On success, only the inner data object is passed to the listener, as it is.
                PoiCityListQuery.Response response = (PoiCityListQuery.Response) msg.getResponseData();
                PoiCityListResponseData poiCityListResponseData = response.getData();
                poiCityListListener.callBackPoiCityListResult(poiCityListResponseData);
            }

            @Override
            public void onFailed(FusionMessage msg) {
                super.onFailed(msg);
                UniApi.getLogger().d(TAG, "onFailed msg.getErrorCode()=" + msg.getErrorCode() + " getErrorMsg()=" + msg.getErrorMsg());
                UniApi.getLogger().d(TAG, "queryFlightStateData onFailed msg.getErrorCode()=" + msg.getErrorCode() + " getErrorMsg()=" + msg.getErrorMsg());
                // Failure is reported to the listener as the message's error code and text.
                poiCityListListener.onFailed(msg.getErrorCode(), msg.getErrorMsg());
            }

            @Override
            public void onCancel() {
                super.onCancel();
                UniApi.getLogger().d(TAG, "onCancel");
            }

            @Override
            public void onProgress(FusionMessage msg) {
                super.onProgress(msg);
                UniApi.getLogger().d(TAG, "onProgress");
            }
        });
        // The message goes to the FusionBus bound to the StaticContext context. The outcome
        // reaches the listener only through the callback above, never as a return value.
        getService().sendMessage(msg);


    }

    private FusionBus getService() {
        return FusionBus.getInstance(StaticContext.context());
    }


}
