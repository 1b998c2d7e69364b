/*
 * Shows the user's current location as one clickable cell in the city-select list and runs one
 * location request at a time. The state in mState (locating, success or failed) decides what
 * refreshData shows. startLocation, onLocationChange and the failure paths each update the shared
 * entry mFailedData and then call refreshData. That entry holds placeholder text while locating or
 * after a failure, and the resolved city, coordinates and region after a fix. The same entry is
 * handed to the proxy when the cell is tapped, and onViewCreated starts the first request.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;

import java.util.List;

public class CSLocationComponent extends CSBaseComponent<CityListResponseData.CitySectionData> implements LocationChangeListener {
    private final LocationManager mLocationManager;
    private GridViewHolder mLocationHolder;
    private TextView mTitleView;
    private View mLineView;
    private View mLocationIcon;
    /**
     * The one entry shown in the location cell, for both failure and success; it is changed in
     * place, so the click listeners always read its latest fields.
     */
    private CityEntryData mFailedData;
    /**
     * Null until startLocation first runs; refreshData is only called after it is set, because
     * switching on a null enum throws.
     */
    private State mState;
    private String mGroupTitle;
    private View mLocationGhostView;


    //位置信息
    private View mNoAirportLayout;
    private TextView mNoAirportTextView;
    //重新定位
    private View mRelocateLayout;
    private View mRelocateView;

    enum State {
        LOCATION_STATE,
        LOCATION_SUCCESS,
        LOCATION_FAILED,
    }


    public CSLocationComponent() {
        mLocationManager = LocationManager.getInstance();
        mFailedData = new CityEntryData();
        mState = null;
    }

    @Override
    public void onViewCreated(View root) {

        // Disabled up front so taps before a fix do nothing.
        mFailedData.setEnableClick(false);
        mFailedData.setTitle("定位失败");
        mTitleView = (TextView) root.findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
        mLocationHolder = new GridViewHolder(root.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_location_data));

        mLocationGhostView = root.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_location_ghost_view);
        mLocationIcon = root.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_no_airport_text_icon);
        // The ghost view appears only when the component is not in multi-list mode.
        mLocationGhostView.setVisibility(isMultiList() ? View.GONE : View.VISIBLE);

        mLineView = root.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_address_line);

        mRelocateLayout = root.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_relocate_layout);
        mRelocateView = root.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_relocate_icon);
        mRelocateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CSUtils.uploadClickProps(v, getSpmC(), "start_location", mCSProxy);
                // A manual relocate may show the permission prompt; startLocation ignores the tap
                // while a request is already in progress.
                startLocation(true);
            }
        });

        mNoAirportLayout = root.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_no_airport_layout);
        mNoAirportTextView = (TextView) root.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_no_airport_text);

        // The first request is silent: if permission is missing, the cell just shows the failed
        // title and no prompt appears.
        startLocation(false);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData cityListData, int index) {

        mGroupTitle = cityListData.title;
        mTitleView.setText(cityListData.title);
    }

    /**
     * Hides the address row, divider and cell first and then shows only what the current state
     * needs, so nothing stale from the previous state survives; it also stops the relocate icon's
     * animation.
     */
    private void refreshData() {
        mNoAirportLayout.setVisibility(View.GONE);
        mLineView.setVisibility(View.GONE);
        mLocationHolder.itemView.setVisibility(View.GONE);
        mRelocateView.clearAnimation();
        switch (mState) {
            case LOCATION_SUCCESS: {
                // Only the hotel business type shows the address row under the cell, with its own
                // click handling.
                if (mCSProxy != null && TextUtils.equals(mCSProxy.getBizType(), "hotel")) {
                    mNoAirportLayout.setVisibility(View.VISIBLE);
                    mLineView.setVisibility(View.VISIBLE);
                    mNoAirportLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row forwards a tap only when an address exists and the entry is
                            // enabled, and unlike the grid cell it flags the entry as an address
                            // location.
                            if (!TextUtils.isEmpty(mFailedData.getInfo()) && mFailedData.isEnableClick()) {
                                CSUtils.uploadClickCityItemProps(mNoAirportLayout, getSpmC(), 0, mCSProxy,mFailedData,mGroupTitle);
                                mFailedData.setFromPage(2);
                                mFailedData.setAddressLocation(true);
                                mCSProxy.onCityClick(mFailedData);
                            }
                        }
                    });
                }
                mLocationHolder.itemView.setVisibility(View.VISIBLE);
                mLocationHolder.onBindData(mFailedData, 0);
                mCSProxy.setSelectState(mLocationHolder.itemView,mFailedData);
            }break;
            // LOCATION_FAILED also lands here, so a failure shows the cell titled "定位失败" with no
            // address row and a disabled entry.
            case LOCATION_STATE:
            default:
                mNoAirportLayout.setVisibility(View.GONE);
                mLineView.setVisibility(View.GONE);
                mLocationHolder.itemView.setVisibility(View.VISIBLE);
                mLocationHolder.onBindData(mFailedData, 0);
                break;

        }


    }

    private void startLocation(boolean needPermissionDialog) {
        // Guards against overlapping requests while one is in progress.
        if (mState == State.LOCATION_STATE) {
            return;
        }


        // Without permission the cell is marked failed at once; when prompting, a grant calls the
        // manager directly without moving to the locating state, and a denial goes through the
        // failure toast.
        if (!mLocationManager.checkLocationPermission()) {
            mState = State.LOCATION_FAILED;
            refreshData();
            if (needPermissionDialog) {
                PermissionsHelper.requestPermissions(mCSProxy.getActivity(), "需要定位权限,请授权", new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        mLocationManager.request(CSLocationComponent.this);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        onLocationFailed(false);
                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        } else {
            // The placeholder state is shown before the request so the UI updates before any
            // callback arrives.
            mState = State.LOCATION_STATE;
            mFailedData.setEnableClick(false);
            mFailedData.setTitle("正在定位");
            mNoAirportTextView.setText("定位中...");
            mLocationIcon.setVisibility(View.GONE);
            refreshData();
            mLocationManager.request(this);
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_location_type;
    }

    @Override
    public void onLocationChange(LocationVO locationVO) {
        // A null fix shows the settings toast and marks the cell failed, so a later relocate tap
        // can start locating again.
        if (locationVO == null) {
            mCSProxy.getUiHelper().toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试", Toast.LENGTH_SHORT);
            mState = State.LOCATION_FAILED;
            mFailedData.setTitle("定位失败");
            mNoAirportTextView.setText("定位失败");
            refreshData();
            return;
        }

        // A fix enables the entry and copies city code, name, address and coordinates into it.
        mState = State.LOCATION_SUCCESS;
        mFailedData.setEnableClick(true);


        mFailedData.setCityCode(locationVO.getCityCode());
        mFailedData.setTitle(locationVO.getCity());
        mFailedData.setInfo(locationVO.getAddress());
        mFailedData.setLatitude(locationVO.getLatitude());
        mFailedData.setLongitude(locationVO.getLongtitude());

        // Region is 1 unless the country name equals "CHINA" or "中国"; for example a null country
        // name matches neither, so region becomes 1.
        if(!TextUtils.equals(mLocationManager.getCurrentCountryName(),"CHINA") && !TextUtils.equals(mLocationManager.getCurrentCountryName(),"中国")){
            mFailedData.setRegion(1);
        }else{
            mFailedData.setRegion(0);
        }

        mNoAirportTextView.setText(locationVO.getAddress());
        // The icon is shown only with a non-empty address in nearby mode; otherwise it keeps the
        // hidden state set by startLocation or the failure path.
        if (!TextUtils.isEmpty(locationVO.getAddress()) && mCSProxy.isNearBy()) {
            mLocationIcon.setVisibility(View.VISIBLE);
        }

        refreshData();
    }

    /**
     * The error code and message are ignored; every failure shows the permission/settings toast.
     */
    @Override
    public void onLocationFailed(int errorCode, String errorMessage) {
        onLocationFailed(false);
    }

    /**
     * The flag only chooses the toast text; every caller here passes false.
     */
    private void onLocationFailed(boolean netWorkError) {
        String strForShow;
        if (netWorkError) {
            strForShow = "定位失败，请检查网络";
        } else {
            strForShow = "定位失败，请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试";

        }
        mCSProxy.getUiHelper().toast(strForShow, Toast.LENGTH_SHORT);


        mState = State.LOCATION_FAILED;

        mFailedData.setTitle("定位失败");
        mNoAirportTextView.setText("定位失败");
        mLocationIcon.setVisibility(View.GONE);
        refreshData();
    }


    /**
     * Wraps the location cell's view for binding; the holder is built by hand from the component's
     * root.
     */
    class GridViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView mTitleView;
        private View mLocationView;
        /**
         * Preset auto-size steps of 13dp and 15dp converted to pixels; the title uses the largest
         * step that fits.
         */
        private final int[] autoSizeTextSizesInPx = new int[]{UIUtils.dip2px(13), UIUtils.dip2px(15)};

        GridViewHolder(View itemView) {
            super(itemView);
            mTitleView = (AppCompatTextView) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_grid_type_item_title);

            TextViewCompat.setAutoSizeTextTypeWithDefaults(mTitleView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching the pixel values in the array.
            TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(mTitleView, autoSizeTextSizesInPx, 0);

            mLocationView = itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_grid_type_item_location_icon);

        }

        /**
         * Each bind replaces the click listener so it captures the current entry; the inner
         * location icon is always hidden.
         */
        void onBindData(final CityEntryData data, final int index) {
            mLocationView.setVisibility(View.GONE);
            if (data == null) {
                mTitleView.setText("");
            } else {
                CSUtils.setAutoTextSize(mTitleView, data.getTitle());
            }
            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Disabled entries (locating or failed) ignore taps, so only a resolved
                    // location reaches onCityClick.
                    if (mCSProxy != null && data != null && data.isEnableClick()) {
                        CSUtils.uploadClickCityItemProps(v, getSpmC(), index, mCSProxy, data,mGroupTitle);
                        data.setFromPage(2);
                        mCSProxy.onCityClick(data);
                    }
                }
            });
        }


    }
}
