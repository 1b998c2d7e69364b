/*
 * Provides the two-row popup content that offers single and multi city selection. Each constructor
 * inflates the rows, wires their clicks and starts with the single row marked. A click on a row
 * marks it and reports its tag to the listener that MultipleCityPopManager installs; refreshUI
 * lets that manager mark the current mode before the popup is shown.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.manager;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.btrip.R;

public class MultipleCityPopView extends RelativeLayout {
    /**
     * Tag values passed to refreshUI and the listener; only SINGE_CITY_SELECT_TAG is tested, and
     * any other value means multi.
     */
    public static final int SINGE_CITY_SELECT_TAG = 0;
    public static final int MORE_CITY_SELECT_TAG = 1;

    private OnCitySelectListener mCitySelectListener;
    private TextView mCitySelectSingleTitle;
    private TextView mCitySelectMoreTitle;
    private ImageView mCitySelectSingleIcon;
    private ImageView mCitySelectMoreIcon;
    private LayoutInflater mInflater;
    private View selectView;

    private LinearLayout mCitySelectSingleLayout;
    private LinearLayout mCitySelectMoreLayout;

    public MultipleCityPopView(Context context) {
        super(context);
        initUI(context);
    }

    public MultipleCityPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public MultipleCityPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    public void initUI(Context context) {
        mInflater = LayoutInflater.from(context);
        // Inflated with no parent, then added as this view's only child below.
        selectView = mInflater.inflate(R.layout.commbiz_city_multiple_select_pop_view, null);

        mCitySelectSingleLayout = selectView.findViewById(R.id.biz_city_multiple_single_view_layout);
        mCitySelectMoreLayout = selectView.findViewById(R.id.biz_city_multiple_more_view_layout);
        mCitySelectSingleTitle = selectView.findViewById(R.id.biz_city_multiple_single_view_title);
        mCitySelectMoreTitle = selectView.findViewById(R.id.biz_city_multiple_more_view_title);
        mCitySelectSingleIcon = selectView.findViewById(R.id.biz_city_multiple_single_view_icon);
        mCitySelectMoreIcon = selectView.findViewById(R.id.biz_city_multiple_more_view_icon);

        addView(selectView);
        addCitySelectListener();
        // Starts with single selection marked until a caller passes the real mode.
        refreshUI(0);
    }

    /**
     * Marks one row with the dark bold title and its check icon, and dims the other row and hides
     * its icon.
     */
    public void refreshUI(int citySelectFlog) {
        if (citySelectFlog == SINGE_CITY_SELECT_TAG) {
            mCitySelectSingleTitle.setTextColor(Color.parseColor("#212121"));
            mCitySelectSingleTitle.getPaint().setFakeBoldText(true);
            mCitySelectSingleIcon.setVisibility(View.VISIBLE);

            mCitySelectMoreTitle.setTextColor(Color.parseColor("#666666"));
            mCitySelectMoreTitle.getPaint().setFakeBoldText(false);
            mCitySelectMoreIcon.setVisibility(View.GONE);
        } else {
            mCitySelectSingleTitle.setTextColor(Color.parseColor("#666666"));
            mCitySelectSingleTitle.getPaint().setFakeBoldText(false);
            mCitySelectSingleIcon.setVisibility(View.GONE);

            mCitySelectMoreTitle.setTextColor(Color.parseColor("#212121"));
            mCitySelectMoreTitle.getPaint().setFakeBoldText(true);
            mCitySelectMoreIcon.setVisibility(View.VISIBLE);
        }

    }

    private void addCitySelectListener() {
        mCitySelectSingleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a click does nothing, not even the highlight change, so
                // setOnCitySelectListener must come before the popup is used.
                if (mCitySelectListener != null) {
                    refreshUI(SINGE_CITY_SELECT_TAG);
                    mCitySelectListener.onCitySelectClick(SINGE_CITY_SELECT_TAG);
                }
            }
        });
        mCitySelectMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCitySelectListener != null) {
                    refreshUI(MORE_CITY_SELECT_TAG);
                    mCitySelectListener.onCitySelectClick(MORE_CITY_SELECT_TAG);
                }
            }
        });
    }

    public void setOnCitySelectListener(OnCitySelectListener listener) {
        mCitySelectListener = listener;
    }

    public interface OnCitySelectListener {
        /**
         * 点击监听
         *
         * @param citySelectFlog 单选：SINGE_CITY_SELECT_TAG ；多选：MORE_CITY_SELECT_TAG
         */
        void onCitySelectClick(int citySelectFlog);
    }

}
