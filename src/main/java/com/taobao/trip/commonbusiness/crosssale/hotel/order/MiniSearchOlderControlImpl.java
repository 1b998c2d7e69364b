/*
 * Adapts the shared mini search control to an older layout. initView binds five extra views, then
 * lets the base class bind the common ones, and finally makes the whole content area open the date
 * picker. resizeUI sets heights, margins, paddings and text sizes through ap2px and touches both
 * its own views and the base class's views.
 */
package com.taobao.trip.commonbusiness.crosssale.hotel.order;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.crosssale.hotel.MiniSearchControlImpl;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class MiniSearchOlderControlImpl extends MiniSearchControlImpl {

    private IconFontTextView mCityLocationView;
    private IconFontTextView mDateArrowView;
    private View mSplitLineView;
    private TextView mCheckInTipsView;
    private TextView mCheckOutTipsView;

    public MiniSearchOlderControlImpl(){}

    /**
     * Every value is converted with ap2px and passed with COMPLEX_UNIT_PX, so setTextSize applies
     * no further scaling. Views bound in initView are read here, so calling this before initView
     * would dereference null fields.
     */
    @Override
    protected void resizeUI() {


        mSplitLineView.getLayoutParams().height = ap2px(0.5f);

        // The cast assumes the parent gives the split line margin-capable LayoutParams, otherwise
        // a ClassCastException is thrown. The same holds for every MarginLayoutParams cast below.
        ViewGroup.MarginLayoutParams sp = (ViewGroup.MarginLayoutParams) mSplitLineView.getLayoutParams();
        sp.bottomMargin = ap2px(13);
        sp.topMargin = ap2px(11);

        mCityLayout.getLayoutParams().height = ap2px(24);
        // Gives the city row horizontal padding only and sets its top and bottom padding to 0.
        mCityLayout.setPadding(ap2px(10), 0, ap2px(10), 0);
        mCityTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(13f));
        mCityLocationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(10f));

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mCityTextView.getLayoutParams();
        lp.leftMargin = ap2px(4);
        lp.rightMargin = ap2px(4);

        mArrowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(10f));

        mRightBottomLayout.getLayoutParams().height = ap2px(30);
        ((ViewGroup.MarginLayoutParams) mRightBottomLayout.getLayoutParams()).rightMargin = ap2px(24);


        ((ViewGroup.MarginLayoutParams) mCheckInLayout.getLayoutParams()).topMargin = ap2px(2);
        mCheckInTipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(12f));
        mCheckInTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(15f));

        mTagTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(10f));

        // All four margins are reset, so any margins defined in XML for the day count are
        // replaced.
        ViewGroup.MarginLayoutParams dayLp = (ViewGroup.MarginLayoutParams) mDayNumLayout.getLayoutParams();
        dayLp.bottomMargin = ap2px(1);
        dayLp.topMargin = ap2px(3);
        dayLp.leftMargin = ap2px(6);
        dayLp.rightMargin = ap2px(6);


        mDayNumTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(12f));
        // ap2px also takes fractional values, as here with 8.5 on each side; vertical padding is
        // set to 0.
        mDayNumTextView.setPadding(ap2px(8.5f), 0, ap2px(8.5f), 0);

        ((ViewGroup.MarginLayoutParams) mCheckOutLayout.getLayoutParams()).topMargin = ap2px(2);
        mCheckOutTipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(12f));
        mCheckOutTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(15f));

        mDateArrowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(20f));

        mLinkBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(16));

    }

    /**
     * The extra views are bound before super.initView runs. The content click listener is set
     * afterwards, so it replaces any listener the base class may have put on mContentLayout.
     */
    @Override
    public void initView(View rootView) {
        mCityLocationView = (IconFontTextView) rootView.findViewById(R.id.commbiz_cross_hotel_mini_search_city_location);
        mDateArrowView = (IconFontTextView) rootView.findViewById(R.id.commbiz_cross_hotel_mini_search_date_arrow);

        mSplitLineView = rootView.findViewById(R.id.commbiz_cross_hotel_mini_search_split_line);
        mCheckInTipsView = (TextView) rootView.findViewById(R.id.commbiz_cross_hotel_mini_search_check_in_tips);
        mCheckOutTipsView = (TextView) rootView.findViewById(R.id.commbiz_cross_hotel_mini_search_check_out_tips);


        super.initView(rootView);
        mContentLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // OnSingleClickListener routes clicks here, and selectDate receives the clicked
                // content view.
                selectDate(v);
            }
        });
    }
}
