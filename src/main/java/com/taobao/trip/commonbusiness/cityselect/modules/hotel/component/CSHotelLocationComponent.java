/*
 * Drives the current-location row of the hotel city picker: it starts a location fix when the view
 * is created, tracks a three-state machine (locating, success, failed) and shows or hides three
 * rows to match. One shared CityEntryData, mFailedData, is reused across all states. While
 * locating or after a failure its title holds status text. After a success it carries the city,
 * address, coordinates, first POI and a region flag. Results arrive through the
 * LocationChangeListener callbacks, which all end in refreshData. The refresh button restarts
 * location as a tap, and tapping a row after a success passes the entry to the proxy's
 * onCityClick.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.component;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.HotelCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.HotelLocationManager;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationOptions;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;

import java.util.List;

public class CSHotelLocationComponent extends CSBaseComponent<CityListResponseData.CitySectionData> implements LocationChangeListener {
    private GridViewHolder mLocationHolder;
    private AddressGridViewHolder mAddressHolder;
    private GridLocationFailureHolder mLocationFailureHolder;

    private LocationManager mLocationManager = LocationManager.getInstance();
    /**
     * Shared entry that every holder binds and every click sends. Its title doubles as status
     * text, and it stays non-clickable until onLocationChange fills it with a real result.
     */
    private CityEntryData mFailedData = new CityEntryData();
    /**
     * Stays null until startLocation or a callback assigns it. Every path sets it before calling
     * refreshData, whose switch depends on it.
     */
    private State mState = null;

    private static final int LOCATION_TYPE_NONE = -1;
    private static final int LOCATION_TYPE_INIT = 1;
    private static final int LOCATION_TYPE_CLICK = 2;
    /**
     * Records whether the running attempt came from a tap (CLICK) or the automatic start (INIT).
     * handleLocationFailed shows its dialogs and toasts only for CLICK, and both result paths
     * reset this to NONE.
     */
    private int mLocationType = LOCATION_TYPE_NONE;

    private static final int LOCATION_FAILED_TYPE_DEFAULT = 0;
    private static final int LOCATION_FAILED_TYPE_PERMISSIONS_DENIED = 1;
    private static final int LOCATION_FAILED_TYPE_NOT_ENABLED = 2;

    private String mGroupTitle;

    private TextView mTitleView;

    @Override
    public void onViewCreated(View view) {
        // Starts inert, so a row bound before any result ignores taps.
        mFailedData.setEnableClick(false);
        mFailedData.setTitle("定位失败");

        mTitleView = (TextView) view.findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);

        mLocationHolder = new GridViewHolder(view.findViewById(R.id.hotel_zenvelix_city_select_city_location_component_location_data));
        mAddressHolder = new AddressGridViewHolder(view.findViewById(R.id.hotel_zenvelix_city_select_city_location_component_address_data));
        mLocationFailureHolder = new GridLocationFailureHolder(view.findViewById(R.id.hotel_zenvelix_city_select_city_location_component_location_failure));

        // Automatic first attempt; with fromClick false, a missing permission only shows the
        // failure row and never opens the system prompt.
        startLocation(false);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int position) {
        mGroupTitle = data.title;
        mTitleView.setText(data.title);
    }

    /**
     * Hides all three rows first, then re-shows the ones for the current state. On success the
     * city and address rows show. On failure only the retry row shows. While locating, the city
     * row shows the "正在定位" title and the retry row stays hidden.
     */
    private void refreshData() {
        mLocationHolder.itemView.setVisibility(View.GONE);
        mAddressHolder.itemView.setVisibility(View.GONE);
        mLocationFailureHolder.itemView.setVisibility(View.GONE);

        switch (mState) {
            case LOCATION_SUCCESS:
                mLocationHolder.itemView.setVisibility(View.VISIBLE);
                mAddressHolder.itemView.setVisibility(View.VISIBLE);
                mLocationHolder.onBindData(mFailedData, 0);
                mAddressHolder.onBindData(mFailedData, 0);
                //刷新数据后，判断高亮城市名显示
                setHolderState();
                break;
            case LOCATION_FAILED:
                mLocationHolder.itemView.setVisibility(View.GONE);
                mAddressHolder.itemView.setVisibility(View.GONE);
                mLocationFailureHolder.itemView.setVisibility(View.VISIBLE);

                break;
            default:
                mLocationHolder.itemView.setVisibility(View.VISIBLE);
                mLocationHolder.onBindData(mFailedData, 0);
                mAddressHolder.itemView.setVisibility(View.GONE);

                break;
        }
    }

    private void setHolderState() {
        // HotelCSProxy receives a flag that tells the city row (false) from the address row
        // (true). Any other proxy gets the same generic call for both rows.
        if (mCSProxy instanceof HotelCSProxy) {
            HotelCSProxy hotelCSProxy = (HotelCSProxy) mCSProxy;
            hotelCSProxy.setHotelSelectState(mLocationHolder.itemView, mFailedData, false);
            hotelCSProxy.setHotelSelectState(mAddressHolder.itemView, mFailedData, true);

        } else {
            mCSProxy.setSelectState(mLocationHolder.itemView, mFailedData);
            mCSProxy.setSelectState(mAddressHolder.itemView, mFailedData);
        }

    }

    private void startLocation(final boolean fromClick) {
        // Ignores calls while a fix is already running, so repeated refresh taps start only one
        // request.
        if (mState == State.LOCATION_STATE) {
            return;
        }

        //未授权,请求授权
        if (!mLocationManager.checkLocationPermission()) {
            // Without permission the component moves straight to failed. Only a tap also asks for
            // ACCESS_FINE_LOCATION: a grant starts location as a tap, and a denial goes to
            // handleLocationFailed with the denied list.
            mState = State.LOCATION_FAILED;
            // Passing false labels the retry button "开启定位权限" and hides the refresh icon.
            mLocationFailureHolder.onBindData(false);
            refreshData();
            if (fromClick) {
                PermissionsHelper.requestPermissions(mCSProxy.getActivity(), "需要定位权限,请授权",
                        new PermissionsHelper.PermissionCallbacks() {
                            @Override
                            public void onPermissionsGranted(int requestCode, List<String> list) {
                                new LocationOptions().setOnlyLatLng(true);//开启仅定位经纬度
                                handleStartLocation(true);
                            }

                            @Override
                            public void onPermissionsDenied(int requestCode, List<String> list) {
                                handleLocationFailed(LOCATION_FAILED_TYPE_PERMISSIONS_DENIED, list);
                            }
                        }, Manifest.permission.ACCESS_FINE_LOCATION);
            }

        } else {
            //正在定位
            mState = State.LOCATION_STATE;

            mFailedData.setEnableClick(false);
            mFailedData.setTitle("正在定位");
            // Pre-binds the retry row with the icon and "点击刷新" while it is still hidden. No
            // failure path rebinds it, so if this attempt fails the row appears with this label.
            mLocationFailureHolder.onBindData(true);

            refreshData();
            new LocationOptions().setOnlyLatLng(true);//开启仅定位经纬度
            handleStartLocation(fromClick);
        }
    }

    private void handleStartLocation(boolean fromClick) {
        // For example, a tap on the retry button arrives with fromClick true and stores CLICK, so
        // a later failure shows a message.
        mLocationType = fromClick ? LOCATION_TYPE_CLICK : LOCATION_TYPE_INIT;
        // The outcome comes back to this component through onLocationChange or onLocationFailed.
        HotelLocationManager.getInstance().startLocation(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_location_hotel_type;
    }

    @Override
    public void onLocationChange(LocationVO data) {
        // A null result shows a toast and moves to the failed state, so the retry row is shown.
        if (data == null) {
            mCSProxy.getUiHelper().toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试", Toast.LENGTH_SHORT);
            mState = State.LOCATION_FAILED;
            mFailedData.setTitle("定位失败");
            refreshData();
        } else {
            mState = State.LOCATION_SUCCESS;

            // Clicks become possible only here, so rows react to taps only after a successful fix.
            mFailedData.setEnableClick(true);
            mFailedData.setCityCode(data.getCityCode());
            mFailedData.setTitle(data.getCity());
            mFailedData.setInfo(data.getAddress());
            mFailedData.setLatitude(data.getLatitude());
            mFailedData.setLongitude(data.getLongitude());
            // Only the first POI is used. A null or empty list leaves the POI name from any
            // earlier success in place.
            if (data.getPois() != null && data.getPois().size() > 0) {
                LocationVO.Poi poi = data.getPois().get(0);
                mFailedData.setPoiName(poi.getName());
            }

            String currentCountryName = mLocationManager.getCurrentCountryName();
            // Either spelling of the country counts as domestic (region 0); anything else,
            // including null, gives region 1. The suggestion component's getCityCode looks for
            // region 1 entries in the history.
            if (TextUtils.equals(currentCountryName, "CHINA") || TextUtils.equals(currentCountryName, "中国")) {
                mFailedData.setRegion(0);
            } else {
                mFailedData.setRegion(1);
            }

            refreshData();
        }
        // The reset keeps a later failure from being treated as tap-started.
        mLocationType = LOCATION_TYPE_NONE;
    }

    @Override
    public void onLocationFailed(int errorCode, String errorMsg) {
        //-3 表示系统定位未开启
        if (errorCode == -3) {
            handleLocationFailed(LOCATION_FAILED_TYPE_NOT_ENABLED, null);
        } else {
            handleLocationFailed(LOCATION_FAILED_TYPE_DEFAULT, null);
        }
    }

    /**
     * Feedback depends on both the attempt type and the failure type. A denied permission shows
     * the denied-permissions message, disabled system location shows the not-enabled message, and
     * anything else shows a network toast. All three appear only when mLocationType is CLICK; the
     * state reset below runs in every case.
     */
    private void handleLocationFailed(int type, List<String> perms) {
        if (mLocationType == LOCATION_TYPE_CLICK) {
            if (type == LOCATION_FAILED_TYPE_PERMISSIONS_DENIED) {
                PermissionsHelper.showDeniedMessage(perms, true);
            } else if (type == LOCATION_FAILED_TYPE_NOT_ENABLED) {
                LocationManager.getInstance().showLocationNotEnabledMessage(null, true, null);
            } else {
                mCSProxy.getUiHelper().toast("定位失败，请检查网络", Toast.LENGTH_SHORT);
            }
        }
        mLocationType = LOCATION_TYPE_NONE;
        mState = State.LOCATION_FAILED;
        mFailedData.setTitle("定位失败");
        refreshData();
    }

    /**
     * City row with a location icon. The title's maximum width depends on its length: 5 or fewer
     * characters give 75dp, 6–8 give 65dp, 9–10 give 75dp, longer gives 100dp. For example, "上海"
     * (2 characters) gets 75dp.
     */
    class GridViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView mTitleView;
        private View mLocationView;

        GridViewHolder(View view) {
            super(view);
            mTitleView = view.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_grid_type_item_title);
            mLocationView = view.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_grid_type_item_location_icon);
        }

        void onBindData(final CityEntryData data, final int index) {
            mLocationView.setVisibility(View.VISIBLE);
            if (data != null && !TextUtils.isEmpty(data.getTitle())) {
                String cityName = data.getTitle();
                if (cityName.length() <= 5) {
                    mTitleView.setMaxWidth(UiUtils.dip2px(75));
                } else if (cityName.length() <= 8) {
                    mTitleView.setMaxWidth(UiUtils.dip2px(65));
                } else if (cityName.length() <= 10) {
                    mTitleView.setMaxWidth(UiUtils.dip2px(75));
                } else {
                    mTitleView.setMaxWidth(UiUtils.dip2px(100));
                }
                mTitleView.setText(data.getTitle());
            } else {
                mTitleView.setText("");
                // An empty or missing title hides the whole row, not just the text.
                itemView.setVisibility(View.GONE);
            }


            // A fresh listener is set on every bind, so the click always sends the entry from the
            // latest bind.
            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // The isEnableClick check makes taps do nothing while locating or after a
                    // failure.
                    if (mCSProxy != null && data != null && data.isEnableClick()) {
                        CSUtils.uploadClickCityItemProps(view, getSpmC(), index, mCSProxy, data, mGroupTitle);
                        data.setFromPage(2);
                        //来自定位点击
                        mCSProxy.onCityClick(data);
                    }
                }
            });
        }
    }

    /**
     * Retry row. The loading flag only picks the icon and label; the button always calls
     * startLocation(true).
     */
    class GridLocationFailureHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView mButton;
        private View mIcon;

        GridLocationFailureHolder(View view) {
            super(view);
            mButton = view.findViewById(R.id.hotel_zenvelix_city_select_refresh_bottom);
            mIcon = view.findViewById(R.id.hotel_zenvelix_city_select_refresh_icon);
        }

        void onBindData(boolean loading) {
            if (!loading) {
                mIcon.setVisibility(View.GONE);
                mButton.setVisibility(View.VISIBLE);
                mButton.setText("开启定位权限");
            } else {
                mIcon.setVisibility(View.VISIBLE);
                mButton.setVisibility(View.VISIBLE);
                mButton.setText("点击刷新");
            }
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startLocation(true);
                }
            });
        }
    }

    /**
     * Address row. A POI name is preferred as a one-line title with the address shown below it. A
     * POI name alone gets two lines, and an address alone becomes a two-line title. If neither is
     * present, the row is hidden.
     */
    class AddressGridViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView mTitleView;
        private AppCompatTextView mDetailView;

        AddressGridViewHolder(View view) {
            super(view);
            mTitleView = view.findViewById(R.id.hotel_zenvelix_city_select_city_address_component_grid_type_item_title);
            mDetailView = view.findViewById(R.id.hotel_zenvelix_city_select_city_address_component_grid_type_item_detail);
        }

        void onBindData(final CityEntryData data, final int index) {
            if (data == null || (TextUtils.isEmpty(data.getPoiName()) && TextUtils.isEmpty(data.getInfo()))) {
                mTitleView.setText("");
                itemView.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(data.getPoiName())) {
                    mTitleView.setText(data.getPoiName());
                    mTitleView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(data.getInfo())) {
                        mTitleView.setMaxLines(1);
                        mDetailView.setText(data.getInfo());
                        mDetailView.setVisibility(View.VISIBLE);
                    } else {
                        mTitleView.setMaxLines(2);
                        mDetailView.setVisibility(View.GONE);
                    }
                } else {
                    if (!TextUtils.isEmpty(data.getInfo())) {
                        mTitleView.setText(data.getInfo());
                        mTitleView.setMaxLines(2);
                        mTitleView.setVisibility(View.VISIBLE);
                        mDetailView.setVisibility(View.GONE);
                    } else {
                        mTitleView.setVisibility(View.GONE);
                        mDetailView.setVisibility(View.GONE);
                    }
                }
            }

            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (mCSProxy != null && data != null && data.isEnableClick()) {
                        CSUtils.uploadClickCityItemProps(view, getSpmC(), 0, mCSProxy, data, mGroupTitle);
                        // The click sends the shared mFailedData marked as an address pick, so the
                        // proxy can tell it apart from a city pick.
                        mFailedData.setFromPage(2);
                        mFailedData.setAddressLocation(true);
                        mCSProxy.onCityClick(mFailedData);
                    }
                }
            });
        }
    }

    /**
     * Only startLocation, onLocationChange and handleLocationFailed move between these states.
     */
    enum State {
        LOCATION_STATE,
        LOCATION_SUCCESS,
        LOCATION_FAILED
    }
}
