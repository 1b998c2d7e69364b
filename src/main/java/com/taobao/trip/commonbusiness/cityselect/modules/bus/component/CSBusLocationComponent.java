/*
 * Shows the user's current location as a selectable city row in a bus or train city picker, plus a
 * list of nearby stations fetched from the server. onViewCreated binds the views and starts a
 * location attempt without asking for permission; tapping the relocate row starts another attempt
 * and may prompt for permission. The location callbacks set mState and call refreshData, which
 * redraws the row's text for that state. On success, refreshData also wires the row's click to
 * hand mFailedData to the proxy and calls requestBusLocation. That response's first item fills the
 * RecyclerView through a CSSuggestAdapter.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.bus.component;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestItemData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestResponse;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.modules.bus.net.CSBusLocationNet;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSSuggestAdapter;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class CSBusLocationComponent extends CSBaseComponent<CityListResponseData.CitySectionData> implements LocationChangeListener {

    private View mRelocateLayout;
    private TextView mTitleView;
    private RecyclerView mRecyclerView;
    private View mLocationLayout;
    private TextView mNoAirportTextView;
    private TextView mNoAirportInfo;
    private String mGroupTitle;
    /**
     * Taken from the shared LocationManager instance when the component is created; this component
     * registers itself as the listener on each request.
     */
    private LocationManager mLocationManager = LocationManager.getInstance();
    /**
     * One entry object reused for every successful fix: refreshData overwrites its fields, and the
     * row's click listener reads it at click time, so a click always sends the latest fix.
     */
    private CityEntryData mFailedData = new CityEntryData();

    /**
     * Caps the rows the adapter shows at first, and is the threshold that decides the root view's
     * bottom padding in setLocationData.
     */
    private static final int MAX_COUNT = 4;
    /**
     * Null until the first startLocation; each caller assigns it before calling refreshData, whose
     * switch would throw on a null enum.
     */
    private State mState = null;
    private View mLineView;
    private View mRootView;

    @Override
    public void onViewCreated(View view) {
        mRootView = view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_root_view);
        mTitleView = view.findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
        mTitleView.setTextSize(15);
        mRecyclerView = view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_recycler_view);
        // The layout manager needs a Context, taken here from the proxy's activity.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mCSProxy.getActivity()));
        mRelocateLayout = view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_relocate_layout);
        mLineView = view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_address_line);
        // A relocate tap passes true, so a missing permission leads to a system permission prompt
        // rather than only a failure message.
        mRelocateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CSUtils.uploadClickProps(v, getSpmC(), "start_location", mCSProxy);
                startLocation(true);
            }
        });
        mLocationLayout = view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_no_airport_layout);
        mNoAirportTextView = view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_no_airport_text);
        mNoAirportTextView.setTextSize(14);
        mNoAirportInfo = view.findViewById(R.id.commbiz_zenvelix_city_select_city_location_component_no_airport_info);
        mNoAirportInfo.setTextSize(12);
        // The first attempt passes false: without permission it only shows the failed text and
        // does not prompt.
        startLocation(false);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData model, int position) {
        // Kept so the location row's click tracking can report which group it belongs to.
        mGroupTitle = model.title;
        mTitleView.setText(model.title);
    }

    private void startLocation(boolean isSetting) {
        // Ignores new attempts while one is already in progress; after a success or a failure, a
        // new attempt is allowed.
        if (mState == State.LOCATION_STATE) {
            return;
        }
        if (!mLocationManager.checkLocationPermission()) {
            // Shows "定位失败" straight away; after a grant, the state stays failed until a location
            // callback arrives, because the grant path does not set LOCATION_STATE.
            mState = State.LOCATION_FAILED;
            refreshData(null);
            if (isSetting) {
                PermissionsHelper.requestPermissions(mCSProxy.getActivity(), "需要定位权限,请授权", new PermissionsHelper.PermissionCallbacks() {

                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        mLocationManager.request(CSBusLocationComponent.this);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        // A denial shows the same permission hint toast as a location failure that
                        // is not a network error.
                        onLocationFailed(false);
                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        } else {
            // The state is set and the "定位中..." text drawn before the request starts, so a
            // callback that arrives during request() is not overwritten by the in-progress text.
            mState = State.LOCATION_STATE;
            refreshData(null);
            mLocationManager.request(this);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_bus_location_type;
    }

    @Override
    public void onLocationChange(LocationVO location) {
        // A null location shows a toast and ends in LOCATION_FAILED, so a later relocate tap can
        // start a new request.
        if (location == null) {
            mCSProxy.getUiHelper().toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试", Toast.LENGTH_SHORT);
            mState = State.LOCATION_FAILED;
            refreshData(null);
        } else {
            mState = State.LOCATION_SUCCESS;
            refreshData(location);
        }
    }

    @Override
    public void onLocationFailed(int errCode, String errMsg) {
        // The error code and message are not used; the toast is always the permission hint.
        onLocationFailed(false);
    }

    private void onLocationFailed(boolean isNetWorkError) {
        // The flag only chooses the toast text; the state change and redraw are the same in both
        // cases.
        String locationMsg = isNetWorkError ? "定位失败，请检查网络" : "定位失败，请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试";
        mCSProxy.getUiHelper().toast(locationMsg, Toast.LENGTH_SHORT);
        mState = State.LOCATION_FAILED;
        refreshData(null);
    }

    private void refreshData(LocationVO locationVO) {
        // Redraws from mState; locationVO is only read in the success branch.
        switch (mState) {
            case LOCATION_SUCCESS:
                if (locationVO != null) {
                    mNoAirportTextView.setText(locationVO.getFullCityName());
                    mFailedData.setCityCode(locationVO.getCityCode());
                    mFailedData.setTitle(locationVO.getFullCityName());
                    mFailedData.setInfo(locationVO.getAddress());
                    // The short city name is captured for this listener; each later fix installs a
                    // new listener with its own name.
                    final String cityName = locationVO.getCity();
                    mLocationLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If the fix had no full city name, clicks on the row do nothing.
                            if (!TextUtils.isEmpty(mFailedData.getTitle())) {
                                CSUtils.uploadClickCityItemProps(mNoAirportTextView, getSpmC(), 0, mCSProxy, mFailedData, mGroupTitle);
                                Map<String, Object> transData = new HashMap<String, Object>();
                                // areaName and stationName both get the short city name, while the
                                // row's title shows the full city name.
                                transData.put("areaName", cityName);
                                transData.put("areaCode", mFailedData.getCode());
                                transData.put("stationName", cityName);
                                transData.put("type", 2);
                                mFailedData.setTransData(transData);
                                mCSProxy.onCityClick(mFailedData);
                            }
                        }
                    });
                }
                // Runs on every success; request fields that come from the location are only
                // filled when the location is non-null.
                requestBusLocation(locationVO);
                // Only "bus" and "train" set the secondary label; for other biz types it keeps the
                // visibility and text it already had.
                if (TextUtils.equals(mCSProxy.getBizType(), "bus")) {
                    mNoAirportInfo.setVisibility(View.VISIBLE);
                    mNoAirportInfo.setText("不限车站");
                } else if (TextUtils.equals(mCSProxy.getBizType(), "train")) {
                    mNoAirportInfo.setVisibility(View.VISIBLE);
                    mNoAirportInfo.setText("所有车站");
                }
                break;
            case LOCATION_FAILED:
                mNoAirportTextView.setText("定位失败");
                mNoAirportInfo.setVisibility(View.GONE);
                break;
            case LOCATION_STATE:
                mNoAirportTextView.setText("定位中...");
                mNoAirportInfo.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    /**
     * 根据定位请求附近车站
     */
    private void requestBusLocation(LocationVO location) {
        // Builds the nearby-station request from the biz type, the location fix and the extras of
        // the page's launch Intent.
        CSBusLocationNet.CSBusLocationRequest request = new CSBusLocationNet.CSBusLocationRequest();
        request.bizType = mCSProxy.getBizType();
        if (location != null) {
            request.latitude = location.getLatitude();
            request.longitude = location.getLongtitude();
            request.lbsCityCode = location.getCityCode();
            request.lbsCityName = location.getFullCityName();
        }
        Intent dataIntent = mCSProxy.getIntent();
        if (dataIntent != null) {
            // A missing "ad_city_type" extra gives 0; missing string extras are stored as null
            // values, which HashMap accepts.
            request.subType = dataIntent.getIntExtra("ad_city_type", 0);
            Map<String, Object> extParam = new HashMap<String, Object>();
            extParam.put("areaCode", dataIntent.getStringExtra("dep_area_code"));
            extParam.put("areaName", dataIntent.getStringExtra("dep_area_name"));
            extParam.put("stationId", dataIntent.getStringExtra("dep_station_id"));
            extParam.put("stationIds", dataIntent.getStringExtra("dep_station_ids"));
            extParam.put("stationName", dataIntent.getStringExtra("dep_station_name"));
            extParam.put("scene", dataIntent.getStringExtra("bus_type"));
            request.extParam = extParam;
        }
        // The request is a POST. Only a successful response of the expected type changes the list;
        // the error callbacks leave it as it was.
        RemoteBusiness.build(request).registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (baseOutDo instanceof CSBusLocationNet.CSBusLocationResponse) {
                    CSBusLocationNet.CSBusLocationResponse response = (CSBusLocationNet.CSBusLocationResponse) baseOutDo;
                    CSSuggestResponse csSuggestResponse = response.getData();
                    // Only the first returned item is used; the station rows are in its
                    // commonSubList. An empty or missing list hides the list and its divider.
                    if (csSuggestResponse != null && csSuggestResponse.itemDataList != null && csSuggestResponse.itemDataList.size() > 0) {
                        setLocationData(csSuggestResponse.itemDataList.get(0));
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                        mLineView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {

            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

            }
        }).reqMethod(MethodEnum.POST).startRequest(CSBusLocationNet.CSBusLocationResponse.class);
    }

    private void setLocationData(CSSuggestItemData resultData) {
        if (resultData == null) {
            return;
        }
        // A null sub-list hides the list and divider; an empty list still shows them with an
        // adapter that has no rows.
        List<CSSuggestItemData> datas = resultData.commonSubList;

        if (datas != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mLineView.setVisibility(View.VISIBLE);
            CSSuggestAdapter adapter = new CSSuggestAdapter();

            // The parent item's keyword, or null, is copied onto each child row below.
            String localKeyword = resultData.baseData != null ? resultData.baseData.keyWord : null;

            for (CSSuggestItemData entryData : datas) {
                // Null entries, and entries without baseData, are skipped here but still stay in
                // the list handed to the adapter.
                if (entryData == null || entryData.baseData == null) {
                    continue;
                }
                entryData.baseData.setLocalSearchKeyword(localKeyword);
                entryData.baseData.isHideRightIcon = false;
            }

            // For example, 5 rows gives a bottom padding of 0, while 4 rows gives 24dp converted
            // to pixels.
            if (datas.size() > MAX_COUNT) {
                mRootView.setPadding(mRootView.getPaddingLeft(), mRootView.getPaddingTop(), mRootView.getPaddingRight(), 0);
            } else {
                mRootView.setPadding(mRootView.getPaddingLeft(), mRootView.getPaddingTop(), mRootView.getPaddingRight(), UIUtils.dip2px(24));
            }
            // Both limits are MAX_COUNT, with "展开更多" as the label the adapter is given.
            adapter.setMaxNum(MAX_COUNT);
            adapter.setFirstMaxNum(MAX_COUNT);
            adapter.setMoreText("展开更多");
            adapter.setDatas(datas);
            adapter.setRecyclerView(mRecyclerView);
            adapter.setCSProxy(mCSProxy);
            adapter.setSpmC(mCSProxy.getBizSuggestSpmC());
            // A new adapter is built for each response, replacing any list shown before.
            mRecyclerView.setAdapter(adapter.getRealAdapter());
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mLineView.setVisibility(View.GONE);
        }
    }

    /**
     * LOCATION_STATE means a location attempt is in progress; the other two values record its
     * outcome.
     */
    enum State {
        LOCATION_STATE,
        LOCATION_SUCCESS,
        LOCATION_FAILED
    }
}
