/*
 * Runs the header control that switches the flight city picker between single and multi selection.
 * initUI binds the header and its click, and setData attaches the proxy, sets header visibility
 * and builds the MultipleCityPopView. Tapping the header rotates the arrow icon, marks the current
 * mode in the view and opens it in a popup. Picking a mode writes it to the proxy, updates the
 * title, closes the popup and hands the proxy to the linked MultipleCityManager so its strip
 * refreshes.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.manager;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.FlightCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.component.SmartPopupWindow;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

/**
 * 功能描述:
 * 多选城市管理
 *
 */
public class MultipleCityPopManager {

    private static final String TAG = "MultipleCityPopManager";

    private TextView citySelectTitle;//标题文案
    private IconFontTextView citySelectIcon;//icon
    private Activity mContext;

    private View layoutView;
    private SmartPopupWindow mPopupWindow;
    private BaseCSProxy mCsProxy;


    private MultipleCityPopView mMultipleCityPopView;
    /**
     * Optional; when set, each mode switch calls its setData so the selection strip appears or
     * hides for the new mode.
     */
    private MultipleCityManager mMultipleCityManager;

    /**
     * Must precede setData: showCurrentLayout uses layoutView and loadPopView uses mContext.
     */
    public void initUI(Activity context) {
        mContext = context;
        layoutView = mContext.findViewById(R.id.commbiz_city_multiple_select_view);
        citySelectTitle = mContext.findViewById(R.id.biz_city_multiple_view_title);
        citySelectIcon = mContext.findViewById(R.id.biz_city_multiple_view_icon);
        layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//显示选择PopupWindow
                CSUtils.expoProps("", "FlightCitySelect",
                        null, "change_model", "show", mCsProxy);
                // Turns the arrow 0 to 180 degrees on open; the dismiss listener turns it back.
                cityIconRotation(0, 180);
                refreshPopView();
                showSelectPopWindow(mMultipleCityPopView, v);
            }
        });

    }

    public void setData(BaseCSProxy csProxy) {
        this.mCsProxy = csProxy;
        //初始化布局是否展示
        showCurrentLayout();
        //初始化 弹框
        loadPopView();

    }

    public void setMultipleCityManager(MultipleCityManager multipleCityManager){
        mMultipleCityManager = multipleCityManager;
    }

    /**
     * Creates a new pop view on each call, replacing any earlier one and its listener.
     */
    public void loadPopView() {
        mMultipleCityPopView = new MultipleCityPopView(mContext);
        //添加单选和多选切换监听
        mMultipleCityPopView.setOnCitySelectListener(new MultipleCityPopView.OnCitySelectListener() {
            @Override
            public void onCitySelectClick(int citySelectFlog) {
                if (mCsProxy != null) {
                    if (citySelectFlog == MultipleCityPopView.SINGE_CITY_SELECT_TAG) {           //切换单选
                        CSUtils.uploadClickProps(mMultipleCityPopView, "change_model", "ds_c_click", mCsProxy);//埋点
                        mCsProxy.setCitySelectType(BaseCSProxy.CitySelectType.SINGLE);

                    } else {           //切换多选
                        CSUtils.uploadClickProps(mMultipleCityPopView, "change_model", "dm_c_click", mCsProxy);//埋点
                        mCsProxy.setCitySelectType(BaseCSProxy.CitySelectType.DOUBLE);
                        // Only the multi branch sets the second-city flag that MultipleCityManager
                        // checks on confirm; switching to single leaves it unchanged.
                        mCsProxy.setSecondCitySelect(true);
                    }
                    citySelectTitle.setText(mCsProxy.isSingleSeclectCity() ? "单选城市" : "多选城市");
                    dismissSelectPopWindow();
                    if (mMultipleCityManager != null) {
                        // Re-runs the manager's setup under the new mode, so its strip and
                        // selection are rebuilt at once.
                        mMultipleCityManager.setData(mCsProxy);
                    }

                }

            }
        });
    }

    public void refreshPopView() {
        if (mMultipleCityPopView != null) {
            if (mCsProxy != null && mCsProxy.isSingleSeclectCity()) {
                mMultipleCityPopView.refreshUI(MultipleCityPopView.SINGE_CITY_SELECT_TAG);
            } else {
                mMultipleCityPopView.refreshUI(MultipleCityPopView.MORE_CITY_SELECT_TAG);
            }
        }
    }

    /**
     * Builds a new popup on every call and keeps only the latest in mPopupWindow, so
     * dismissSelectPopWindow can close only that one.
     */
    public void showSelectPopWindow(View view, View anchorView) {
        SmartPopupWindow smartPopupWindow = SmartPopupWindow.Builder.build(mContext.getApplicationContext(), view)
                .setOutsideTouchDismiss(true)
                .setFocusable(true)
                .createPopupWindow();
        smartPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cityIconRotation(180, 0);
            }
        });
        smartPopupWindow.showAtAnchorView(anchorView, 2, 0);

        this.mPopupWindow = smartPopupWindow;
    }

    public void dismissSelectPopWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Shown only for the "flight" type in single-select mode with bizMode 0 and no hide flag. A
     * proxy that is not a FlightCSProxy keeps the defaults 0 and false, so only type and mode
     * decide.
     */
    private void showCurrentLayout() {
        if (mCsProxy != null) {
            int bizMode = 0;
            boolean isHideMultipleSelectHeaderView = false;
            if (mCsProxy instanceof FlightCSProxy) {
                bizMode = ((FlightCSProxy) mCsProxy).getBizMode();
                isHideMultipleSelectHeaderView = ((FlightCSProxy) mCsProxy).isHideMultipleSelectHeaderView;

            }
            if (mCsProxy.getBizType().equals("flight") && mCsProxy.isSingleSeclectCity() && bizMode == 0
                    && !isHideMultipleSelectHeaderView) {
                layoutView.setVisibility(View.VISIBLE);

            } else {
                layoutView.setVisibility(View.GONE);
            }
        }

    }

    public void cityIconRotation(int fromAngle, int toAngle) {
        ObjectAnimator cityIconAnimator = ObjectAnimator.ofFloat(citySelectIcon, "rotationX", fromAngle, toAngle);
        cityIconAnimator.setDuration(250);
        cityIconAnimator.start();
    }
}
