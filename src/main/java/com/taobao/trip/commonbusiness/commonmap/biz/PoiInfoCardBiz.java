/*
 * Drives the bottom card of the map float layer: showPoiCard and showJourneyCard pick an adapter
 * for the card type, then refresh the card with the data and make it visible. Adapters are created
 * lazily and kept. mCurrentCardType remembers the last type, so the adapter is swapped only when
 * the type changes. requestJourneyCardData loads journey plans over the network and keeps the last
 * successful model with its planId as a one-entry cache.
 */
package com.taobao.trip.commonbusiness.commonmap.biz;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.btrip.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.trip.commonbusiness.commonmap.adapter.HotelCardAdapter;
import com.taobao.trip.commonbusiness.commonmap.adapter.JourneyCardAdapter;
import com.taobao.trip.commonbusiness.commonmap.adapter.PoiCardAdapter;
import com.taobao.trip.commonbusiness.commonmap.model.BaseCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.net.CommonJourneyPlanNet;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapJourneyUtils;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonRemoteBusiness;
import com.taobao.trip.commonbusiness.commonmap.view.BottomCardView;
import com.taobao.trip.commonbusiness.commonmap.view.CommonMapFloatLayerView;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class PoiInfoCardBiz implements IPoiInfoCardBiz {
    /**
     * Starts at 0 and is compared with each incoming mCardType to decide whether the adapter must
     * change.
     */
    private int mCurrentCardType;

    private Context mContext;

    private BottomCardView mBottomCard;
    private PoiCardAdapter mPoiCardAdapter;
    private HotelCardAdapter mHotelCardAdapter;
    private JourneyCardAdapter mJourneyCardAdapter;

    private JourneyCardDataModel mJourneyCardDataModel;
    private String mJourneyCardPlanId;

    public PoiInfoCardBiz(CommonMapFloatLayerView layerView) {
        // The card view is looked up once here and used directly afterwards; isCardShowing is the
        // only method that checks it for null.
        mBottomCard = (BottomCardView) layerView.findViewById(R.id.ll_poi_card_container);
        mContext = layerView.getContext();
    }

    @Override
    public void showPoiCard(BaseCardDataModel data) {
        if (data == null) {
            return;
        }
        // Only types 19 and 21 bind an adapter. Any other type is recorded while the previously
        // set adapter stays in place, and the data is still refreshed into it.
        if (mCurrentCardType != data.mCardType) {
            mCurrentCardType = data.mCardType;
            // 19: POI card, 21: hotel card
            if (mCurrentCardType == 19) {
                if (mPoiCardAdapter == null) {
                    mPoiCardAdapter = new PoiCardAdapter(mContext);
                }
                mBottomCard.setCardAdapter(mPoiCardAdapter);
            } else if (mCurrentCardType == 21) {
                if (mHotelCardAdapter == null) {
                    mHotelCardAdapter = new HotelCardAdapter(mContext);
                }
                mBottomCard.setCardAdapter(mHotelCardAdapter);
            }
        }
        refreshBottomCard(data);
    }

    /**
     * Pushes data into whichever adapter is set, then shows the card; it runs even when the
     * adapter did not change.
     */
    private void refreshBottomCard(BaseCardDataModel data) {
        mBottomCard.refreshCardData(data);
        mBottomCard.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePoiCard() {
        mBottomCard.setVisibility(View.GONE);
    }

    public int getCardMode() {
        return mCurrentCardType;
    }

    @Override
    public void showJourneyCard(JourneyCardDataModel dataModel, String day, final JourneyCardChangeListener l) {
        if (dataModel == null) {
            return;
        }
        if (!TextUtils.isEmpty(day)) {
            // When a day is given, the model is replaced by what CommonMapJourneyUtils.findPlanId
            // returns for it.
            dataModel = CommonMapJourneyUtils.findPlanId(dataModel, day);
        }
        if (mJourneyCardAdapter == null) {
            // Created once: the wrapper captures the listener passed on that first call, so
            // listeners from later calls are not used. A null listener turns type changes into a
            // no-op.
            mJourneyCardAdapter = new JourneyCardAdapter(mContext, new JourneyCardChangeListener() {
                @Override
                public void onTypeChange(int index) {
                    if (l != null) {
                        l.onTypeChange(index);
                    }
                }
            });
        }
        // The journey adapter is also set only on a type change, so a journey card shown after a
        // POI card swaps it back.
        if (mCurrentCardType != dataModel.mCardType) {
            mCurrentCardType = dataModel.mCardType;
            mBottomCard.setCardAdapter(mJourneyCardAdapter);
        }
        refreshBottomCard(dataModel);
    }

    @Override
    public void requestJourneyCardData(final String planId, final JourneyDataCallBack callBack) {
        // With a null callback nothing happens, not even a request.
        if (callBack != null) {
            // The latest successful response is cached with its planId. Later calls with the same
            // id get that model; other ids go to the network.
            if (mJourneyCardDataModel != null && TextUtils.equals(mJourneyCardPlanId, planId)) {
                callBack.onJourneyDataReciece(mJourneyCardDataModel);
            } else {
                CommonJourneyPlanNet.CommonJourneyPlanRequest request = new CommonJourneyPlanNet.CommonJourneyPlanRequest();
                request.sPoiId = planId;
                CommonRemoteBusiness.createRequest(request).addListener(new IRemoteBaseListener() {
                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                        // System errors, business errors and responses of another type all report
                        // the response's retMsg and leave the cache unchanged.
                        callBack.onFail(mtopResponse.getRetMsg());
                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        if (baseOutDo instanceof CommonJourneyPlanNet.CommonJourneyPlanResponse) {
                            JourneyCardDataModel dataModel = (JourneyCardDataModel) baseOutDo.getData();
                            // 20: journey card
                            dataModel.mCardType = 20;
                            // The first plan and, if it has days, its first day are preselected;
                            // e.g. two plans of three days each start at plan 0, day 0.
                            if (dataModel.journeyPlans != null && dataModel.journeyPlans.size() > 0) {
                                dataModel.selectedTypeIndex = 0;
                                JourneyCardDataModel.JourneyPlansBean journeyInfo = dataModel.journeyPlans.get(0);
                                if (journeyInfo.dayPlanDetails != null && journeyInfo.dayPlanDetails.size() > 0) {
                                    journeyInfo.selectedDaysIndex = 0;
                                }
                            }
                            // The callback runs before the cache fields are updated; both fields
                            // are set only here, on success.
                            callBack.onJourneyDataReciece(dataModel);
                            mJourneyCardDataModel = dataModel;
                            mJourneyCardPlanId = planId;
                        } else {
                            callBack.onFail(mtopResponse.getRetMsg());
                        }
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        callBack.onFail(mtopResponse.getRetMsg());
                    }
                }).call(CommonJourneyPlanNet.CommonJourneyPlanResponse.class);
            }
        }
    }

    @Override
    public boolean isCardShowing() {
        // Only VISIBLE counts as shown: INVISIBLE and GONE both give false, as does a missing card
        // view.
        boolean shown = false;
        if (mBottomCard == null) {
            return false;
        }
        if (mBottomCard.getVisibility() == View.VISIBLE) {
            shown = true;
        }
        return shown;
    }

    @Override
    public void disableClose() {
        mBottomCard.disableClose();
    }

    @Override
    public void refreshOpeartionBox() {
        mBottomCard.refreshOpeartionBox();
    }

    /**
     * Receives either the cached or parsed model from requestJourneyCardData, or the response's
     * retMsg on failure.
     */
    public interface JourneyDataCallBack {
        /**
         * 请求行程数据成功
         */
        void onJourneyDataReciece(JourneyCardDataModel data);

        /**
         * 请求行程数据失败
         */
        void onFail(String msg);
    }

    /**
     * Called through the journey adapter's wrapper with the new plan type index.
     */
    public interface JourneyCardChangeListener {
        /**
         * 行程类型变化
         */
        void onTypeChange(int type);
    }
}
