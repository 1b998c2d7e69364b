/*
 * Fetches marketing-section data and passes it to a view. fetchData fills a request with the
 * caller's bizType, wraps it in an MTopNetTaskMessage together with the response class, attaches a
 * callback and sends it on the FusionBus. A finished reply that carries data is rendered, while a
 * failure renders null.
 */
package com.taobao.trip.commonbusiness.crosssale.marketingSection;

import android.content.Context;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

public class CrossHomeMarketingSectionPresenter {

    private CrossHomeMarketingSectionView mView;
    private Context mContext;

    /**
     * The cast throws ClassCastException for an object that is not a
     * CrossHomeMarketingSectionView; null passes and leaves mView null, which both callbacks
     * check.
     */
    public CrossHomeMarketingSectionPresenter(Object view) {
        mView = (CrossHomeMarketingSectionView) view;
    }

    /**
     * requestParams must not be null; only its bizType is copied, so spm and extParams are sent
     * unset.
     */
    public void fetchData(marketingSectionRequestParams requestParams) {
        CrossHomeMarketingSectionNet.FlightHomeToolbarRequest request = new CrossHomeMarketingSectionNet.FlightHomeToolbarRequest();
        request.bizType = requestParams.bizType;
        MTopNetTaskMessage message = new MTopNetTaskMessage<>(request, CrossHomeMarketingSectionNet.CrossHomeMarketingSectionResponse.class);
        message.setFusionCallBack(new FusionCallBack() {

            @Override
            public void onFinish(final FusionMessage message) {
                super.onFinish(message);
                // A finished call with no response or no data renders nothing, unlike onFailed,
                // which still calls renderView.
                if (message != null && message.getResponseData() != null) {
                    CrossHomeMarketingSectionNet.CrossHomeMarketingSectionData sectionDatas = ((CrossHomeMarketingSectionNet.CrossHomeMarketingSectionResponse) message.getResponseData()).getData();
                    if (sectionDatas != null && mView != null) {
                        mView.renderView(sectionDatas);
                    }
                }
            }

            @Override
            public void onFailed(final FusionMessage message) {
                super.onFailed(message);
                if (mView != null) {
                    mView.renderView(null);
                }
            }
        });
        FusionBus.getInstance(StaticContext.context()).sendMessage(message);
    }
}
