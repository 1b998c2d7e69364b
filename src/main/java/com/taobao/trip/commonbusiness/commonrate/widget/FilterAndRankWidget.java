/*
 * Draws a row of filter and rank tabs and opens a popup when one is tapped. An Activity context
 * gets a popup helper built with the constructor's fragment. Each bindData rebuilds one tab per
 * filterTabs entry and logs its exposure. It also wires a click that logs, flips the tab's
 * selected flag and asks the helper for the popup at the tab's screen position.
 */
package com.taobao.trip.commonbusiness.commonrate.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.FilterAndRankWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.ui.BaseCommonRateFragment;
import com.taobao.trip.commonbusiness.commonrate.utils.PopupFilterAndRankWindowHelper;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUserTrackUtil;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.uniapi.UniApi;

public class FilterAndRankWidget extends BaseRateWidget{

    private Context mContext;

    private LinearLayout mContainer;

    /**
     * Null when the context is not an Activity; every tab click checks for this and stops after
     * logging.
     */
    private PopupFilterAndRankWindowHelper mHepler;
    /**
     * Set only by the constructor that takes a fragment; the other constructors leave it null for
     * the helper.
     */
    private BaseCommonRateFragment mFragment;

    public FilterAndRankWidget(Context context) {
        super(context);
        initView(context);
    }

    public FilterAndRankWidget(Context context, BaseCommonRateFragment fragment) {
        super(context);
        mFragment = fragment;
        // initView runs after mFragment is assigned, so the helper is created with this fragment.
        initView(context);
    }

    public FilterAndRankWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FilterAndRankWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void initView(Context context) {
        mContext = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.commonbiz_rate_filter_rank, this);
        mContainer = (LinearLayout) rootView.findViewById(R.id.container_filter_and_rank);
        if(mContext instanceof Activity) {
            mHepler = new PopupFilterAndRankWindowHelper(mFragment);
        }else{
            //the popup helper needs an Activity; log it so the missing popup can be traced
            UniApi.getLogger().e("FilterAndRankWidget","mContext is not an Activity!");
        }
    }

    @Override
    public void bindData(int position, BaseRateWidgetModel model) {
        if (model instanceof FilterAndRankWidgetModel) {
            final FilterAndRankWidgetModel data = (FilterAndRankWidgetModel) model;
            // An empty tab list skips the rebuild, leaving any tabs from the last bind in place.
            if (CollectionUtils.isNotEmpty(data.filterTabs)) {
                // Clearing first keeps rebinds of a recycled row from stacking duplicate tabs.
                mContainer.removeAllViews();
                for (int i = 0; i < data.filterTabs.size(); i++) {
                    View rootView = LayoutInflater.from(mContext).inflate(R.layout.commonbiz_rate_filter_tab_item, mContainer, false);
                    TextView tvText = (TextView) rootView.findViewById(R.id.tv_filter_text);
                    IconFontTextView iftvArrow = (IconFontTextView) rootView.findViewById(R.id.iftv_arrow_expand);
                    final FilterAndRankWidgetModel.TabBean dataItem = data.filterTabs.get(i);
                    // Entry i of filterData belongs to tab i, so filterData needs at least as many
                    // entries as filterTabs.
                    judgeFilterOrRankType(data.filterData.get(i));
                    tvText.setText(dataItem.title);
                    //add trace:show
                    RateUserTrackUtil.exposureLogging(rootView,"181." + data.spmB + ".rate_filter.bar_" + i);
                    // Copy of i for the click listener, which can only capture an effectively
                    // final local.
                    final int finalI = i;
                    rootView.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            //add trace:click
                            RateUserTrackUtil.uploadClick(v,"filter_bar_item","181." + data.spmB + ".rate_filter.bar_" + finalI);

                            if(mHepler == null){
                                //the popup helper is only created for an Activity context; log and skip
                                UniApi.getLogger().e("FilterAndRankWidget","PopupFilterAndRankWindowHelper is null ,Maybe mContext is not an Activity!");
                                return;
                            }
                            int[] location = new int[2];
                            // location[1] holds the tab's top edge in screen coordinates, which
                            // the helper receives along with the tab index and the model.
                            v.getLocationOnScreen(location);
                            // The flag is flipped before the popup opens, so a second tap on the
                            // same tab flips it back.
                            dataItem.isSelected = !dataItem.isSelected;
                            if(mHepler != null){
                                mHepler.popupFilterAndRankWindow(finalI,data,location[1]);
                            }
                        }
                    });
                    mContainer.addView(rootView);
                }
            }
        }
    }

    // 1 = filter, 2 = rank
    private int judgeFilterOrRankType(final PictureRateListReview.FilterBean bean) {
        // A bean whose filter list has entries counts as filter type, and any other as rank.
        if (CollectionUtils.isNotEmpty(bean.getFilters())) {
            return 1;
        }else {
            return 2;
        }
    }
}
