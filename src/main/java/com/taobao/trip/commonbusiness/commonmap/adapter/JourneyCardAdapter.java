/*
 * Renders a three-level journey picker on a bottom card: plan types, the days of the selected
 * plan, and the POIs of the selected day. Each level has its own FilggyAutoTagView and a child
 * adapter that is created lazily and reused. bindData stores the model and fills the type level;
 * choosing a type rebuilds the day and POI levels, and choosing a day rebuilds the POI level. Each
 * choice is also forwarded to the outer listener. The lower levels read selectedTypeIndex and
 * selectedDaysIndex from the model itself, and the day adapter writes selectedDaysIndex before it
 * calls back. A separate add button opens a web page for the currently selected plan.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zenvelix.commonui.tagview.FilggyAutoTagView;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiInfoCardBiz;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;

public class JourneyCardAdapter extends BaseBottomCardAdapter<JourneyCardDataModel> {
    private FilggyAutoTagView commonMapJourneyTypeSlideLayout;
    private FilggyAutoTagView commonMapJourneyDaytypeSlideLayout;
    private FilggyAutoTagView commonMapJourneyDayLineTagView;
    private View addJourneyBtn;
    /**
     * May be null. It receives positions from both the type level and the day level, so the int
     * alone does not show which level changed.
     */
    private PoiInfoCardBiz.JourneyCardChangeListener mJourneyCardChangeListener;

    private MapJourneyTypeAdapter mMapJourneyTypeAdapter;
    private MapJourneyDayAdapter mMapJourneyDayAdapter;
    private MapJourneyPoisAdapter mMapJourneyPoisAdapter;

    private View mRootView;
    private Context mContext;
    /**
     * The last model that was bound. The add-button handler reads it when clicked to find the
     * selected plan.
     */
    private JourneyCardDataModel mJourneyCardDataModel;

    public JourneyCardAdapter(Context context, PoiInfoCardBiz.JourneyCardChangeListener listener) {
        mContext = context;
        mJourneyCardChangeListener = listener;
    }


    @Override
    public View genRootView() {
        mRootView = View.inflate(mContext, R.layout.common_map_journey_card, null);
        initView(mRootView);
        return mRootView;
    }

    @Override
    public void bindData(final JourneyCardDataModel cardViewDataBean) {
        // A null model is ignored, and the previously bound model and views stay as they were.
        if (cardViewDataBean == null) {
            return;
        }
        mJourneyCardDataModel = cardViewDataBean;
        // The type adapter is created only once, but it is set on its view again on every bind.
        if (mMapJourneyTypeAdapter == null) {
            mMapJourneyTypeAdapter = new MapJourneyTypeAdapter(mContext);
        }
        commonMapJourneyTypeSlideLayout.setAdapter(mMapJourneyTypeAdapter);
        // On a type change, the day and POI levels are rebuilt from the same model before the
        // outer listener is told.
        mMapJourneyTypeAdapter.setCardDataModel(cardViewDataBean, new PoiInfoCardBiz.JourneyCardChangeListener() {
            @Override
            public void onTypeChange(int selectedPosition) {
                bindSubListData(cardViewDataBean);
                if (mJourneyCardChangeListener != null) {
                    mJourneyCardChangeListener.onTypeChange(selectedPosition);
                }
            }
        });

        bindSubListData(cardViewDataBean);

        setExposureLogging(mRootView,"map_journey_card","card");
    }

    private void bindSubListData(JourneyCardDataModel cardViewDataBean) {

        // With no plan list, or a selectedTypeIndex past its end, the day and POI levels are left
        // untouched. For example, with 2 plans and an index of 2, the check 2 <= 2 returns.
        if(cardViewDataBean.journeyPlans == null || cardViewDataBean.journeyPlans.size() <= cardViewDataBean.selectedTypeIndex){
            return;
        }
        // Declared final so the day-change callback below can rebuild the POI level from this same
        // plan.
        final JourneyCardDataModel.JourneyPlansBean plansBean = cardViewDataBean.journeyPlans.get(cardViewDataBean.selectedTypeIndex);
        if (mMapJourneyDayAdapter == null) {
            mMapJourneyDayAdapter = new MapJourneyDayAdapter(mContext);
        }
        commonMapJourneyDaytypeSlideLayout.setAdapter(mMapJourneyDayAdapter);
        // On a day change, only the POI level is rebuilt, and then the outer listener is told.
        mMapJourneyDayAdapter.setDaysData(plansBean, new PoiInfoCardBiz.JourneyCardChangeListener() {
            @Override
            public void onTypeChange(int selectedPosition) {
                bindThirdLevelData(plansBean);
                if (mJourneyCardChangeListener != null) {
                    mJourneyCardChangeListener.onTypeChange(selectedPosition);
                }
            }
        });
        bindThirdLevelData(plansBean);
    }

    private void bindThirdLevelData(JourneyCardDataModel.JourneyPlansBean cardViewDataBean) {
        if (mMapJourneyPoisAdapter == null) {
            mMapJourneyPoisAdapter = new MapJourneyPoisAdapter(mContext);
        }
        // The POI adapter is attached before the range check, so the view keeps this adapter even
        // when the check below returns.
        commonMapJourneyDayLineTagView.setAdapter(mMapJourneyPoisAdapter);
        // A null dayPlanDetails or a selectedDaysIndex beyond it leaves the POI level as it was.
        if (cardViewDataBean.dayPlanDetails == null || cardViewDataBean.dayPlanDetails.size() <= cardViewDataBean.selectedDaysIndex) {
            return;
        }
        JourneyCardDataModel.DayPlanDetailsBean dayPlanCards = cardViewDataBean.dayPlanDetails.get(cardViewDataBean.selectedDaysIndex);
        // A null day entry leaves the POI adapter with whatever data it had before.
        if (dayPlanCards != null) {
            mMapJourneyPoisAdapter.setDatas(dayPlanCards.dayPlanCards);
        }
    }

    private void initView(View rootView) {
        commonMapJourneyTypeSlideLayout = (FilggyAutoTagView) rootView.findViewById(R.id.common_map_journey_type_slide_layout);
        // The type row and the day row are limited to one line each; the POI view keeps its
        // default line limit.
        commonMapJourneyTypeSlideLayout.setMaxLine(1);
        commonMapJourneyDaytypeSlideLayout = (FilggyAutoTagView) rootView.findViewById(R.id.common_map_journey_daytype_slide_layout);
        commonMapJourneyDaytypeSlideLayout.setMaxLine(1);
        commonMapJourneyDayLineTagView = (FilggyAutoTagView) rootView.findViewById(R.id.common_map_journey_day_line_tag_view);
        addJourneyBtn = rootView.findViewById(R.id.common_map_add_journey);
        addJourneyBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Bundle bundle = new Bundle();
                // The base page is chosen by environment name: the pre-release environment gets
                // its own address, and the release and other environments share one address.
                StringBuilder url = UniApi.getEnv().getEnvironmentName() == EnvConstant.PRECAST ?
                        new StringBuilder("https://h5.wapa.taobao.com/trip/rx-journey/ext-page/spoi.html?_wx_tpl=https%3A%2F%2Fh5.wapa.taobao.com%2Ftrip%2Frx-journey%2Fext-page%2Fspoi.weex.js") :
                        UniApi.getEnv().getEnvironmentName() == EnvConstant.RELEASE ?
                                new StringBuilder("https://h5.m.taobao.com/trip/rx-journey/ext-page/spoi.html?_wx_tpl=https%3A%2F%2Fh5.m.taobao.com%2Ftrip%2Frx-journey%2Fext-page%2Fspoi.weex.js") :
                                new StringBuilder("https://h5.m.taobao.com/trip/rx-journey/ext-page/spoi.html?_wx_tpl=https%3A%2F%2Fh5.m.taobao.com%2Ftrip%2Frx-journey%2Fext-page%2Fspoi.weex.js");


                // planId stays null when there is no plan at selectedTypeIndex. StringBuilder then
                // appends the text "null" for it.
                String planId = null;
                if (mJourneyCardDataModel.journeyPlans != null && mJourneyCardDataModel.journeyPlans.size() > mJourneyCardDataModel.selectedTypeIndex) {
                    planId = mJourneyCardDataModel.journeyPlans.get(mJourneyCardDataModel.selectedTypeIndex).planId;
                }

                // Adds a transparent-background flag, the plan id and a fixed source value to the
                // base page's query string.
                String jumpUrl = url.append("&_fli_background_transparent=true")
                        .append("&planId=")
                        .append(planId)
                        .append("&source=")
                        .append("SPOI")
                        .toString();
                bundle.putString("url", jumpUrl);

                // The page opens through the navigator only when the clicked view has a context.
                if(v.getContext() != null){
                    UniApi.getNavigator().openPage(v.getContext(), "zenvelix://weex_view", bundle);
                }
            }
        });

    }


}
