/*
 * Shows the user's current-location city entry in the city picker, with a one-row grid of nearby
 * entries beneath it. onViewCreated wires the views and calls startLocation, which checks location
 * permission, sets mState and asks LocationManager for a fix. onLocationChange posts the fix to
 * the server and stores the response in mRenderData. refreshData then redraws from mState and
 * mRenderData. It switches on mState, which every startLocation path past its guard sets, so
 * onViewCreated must run before onBindData. mFailedData is a shared placeholder entry whose title
 * switches between the locating and failed wording.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

import android.Manifest;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.net.CSFlightLocationNet;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * LocationManager reports back through the LocationChangeListener callbacks onLocationChange and
 * onLocationFailed(int, String).
 */
public class CSFlightLocationComponent extends CSBaseComponent<CityListResponseData.CitySectionData> implements LocationChangeListener {
    /**
     * Null until the first startLocation call. LOCATION_STATE also serves as the busy flag that
     * stops overlapping location requests.
     */
    enum State {
        LOCATION_STATE, // 正在定位
        LOCATION_SUCCESS, // 定位成功
        LOCATION_FAILED // 定位失败
    }

    private TextView mTitleView;
    private View mLineView;
    private FlightGridViewHolder mLocationHolder;
    private View mLocationGhostView;
    private View mRelocateLayout; // 重试定位布局
    private View mRelocateView; // 重试定位图标，用来显示动画
    private View mNoAirportLayout; // 当前城市无机场
    private TextView mNoAirportTextView; // 当前城市无机场
    private RecyclerView mGridRecyclerView;
    private FlightGridAdapter mGridAdapter;
    private String mGroupTitle;

    /**
     * Shared singleton. Both the permission check and every request go through it, with this
     * component as the listener.
     */
    private LocationManager mLocationManager = LocationManager.getInstance();

    /**
     * Non-clickable placeholder that fills the location slot while locating and after a failure.
     * Only its title changes between those states.
     */
    private CityEntryData mFailedData = new CityEntryData();

    /**
     * Server result for the latest fix. It is cleared at each new start and read only in the
     * LOCATION_SUCCESS branch of refreshData.
     */
    private CSFlightLocationNet.CSFlightLocationData mRenderData = null;
    private State mState = null;

    @Override
    public void onViewCreated(View root) {
        mFailedData.setEnableClick(false);
        mFailedData.setTitle("定位失败");
        mTitleView = (TextView) root.findViewById(R.id.commbiz_zenvelix_city_select_city_component_title);
        mLineView = root.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_line);
        mLocationHolder = new FlightGridViewHolder(root.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_location_data));
        mLocationGhostView = root.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_location_ghost_view);
        // The ghost view is hidden in the multi-list layout and shown otherwise.
        mLocationGhostView.setVisibility(isMultiList() ? View.GONE : View.VISIBLE);
        mRelocateLayout = root.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_relocate_layout);
        mRelocateView = root.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_relocate_icon);
        mRelocateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking is reported before the retry, even when the retry is ignored because a
                // request is already pending.
                CSUtils.uploadClickProps(v, getSpmC(), "start_location", mCSProxy);
                startLocation(true);
            }
        });
        mNoAirportLayout = root.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_no_airport_layout);
        mNoAirportTextView = (TextView) root.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_no_airport_text);
        mGridRecyclerView = (RecyclerView) root.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_recycler_view);
        // Three columns in the multi-list layout, four otherwise. The adapter receives the same
        // count, so its one-row cap matches the grid width.
        final int spanCount = isMultiList() ? 3 : 4;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(root.getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        final int itemMargin = UIUtils.dip2px(6);
        mGridRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Items in the first column get no left gap and the others get 6dp; every item
                // gets a 6dp top gap. For example, with four columns, position 4 falls at column
                // 0, so its left offset is 0.
                if (position % spanCount == 0) {
                    outRect.left = 0;
                } else {
                    outRect.left = itemMargin;
                }
                outRect.top = itemMargin;
            }
        });
        mGridRecyclerView.setLayoutManager(gridLayoutManager);
        mGridAdapter = new FlightGridAdapter();
        mGridAdapter.setSpanCount(spanCount);
        mGridRecyclerView.setAdapter(mGridAdapter);
        // The first attempt passes withClick false, so a missing permission only shows the failed
        // slot and no prompt appears until the user taps retry.
        startLocation(false);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int position) {
        // Kept for click tracking on the entries.
        mGroupTitle = data.title;
        mTitleView.setText(data.title);
        refreshData();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_component_flight_location_type;
    }

    /**
     * Hides every optional view and stops the retry icon's animation, then the switch shows only
     * what the current state needs.
     */
    private void refreshData() {
        mNoAirportLayout.setVisibility(View.GONE);
        mLocationHolder.itemView.setVisibility(View.GONE);
        mLineView.setVisibility(View.GONE);
        mGridRecyclerView.setVisibility(View.GONE);
        mRelocateView.clearAnimation();
        switch (mState) {
            case LOCATION_STATE: // 定位中
                mLocationHolder.itemView.setVisibility(View.VISIBLE);
                mLocationHolder.onBindData(mFailedData, false, 0);
                break;
            case LOCATION_SUCCESS:
                // A success with null data draws nothing, because every optional view stays
                // hidden.
                if (mRenderData != null) {
                    // 仅当前定位城市有机场时展示
                    CityEntryData entryData = mRenderData.getLocationEntry();
                    if (entryData != null) {
                        mLocationHolder.itemView.setVisibility(View.VISIBLE);
                        mLocationHolder.onBindData(entryData, false, 0);
                        // Lets the proxy mark the location entry selected if it matches the
                        // current choice.
                        mCSProxy.setSelectState(mLocationHolder.itemView, entryData);
                    } else {
                        mNoAirportLayout.setVisibility(View.VISIBLE);
                        mNoAirportTextView.setText(mRenderData.getNotice());
                    }
                    // The nearby grid appears even when the located city has no airport. The
                    // adapter caps it at one row.
                    if (mRenderData.getNearbyEntryList() != null && mRenderData.getNearbyEntryList().size() > 0) {
                        mLineView.setVisibility(View.VISIBLE);
                        mGridRecyclerView.setVisibility(View.VISIBLE);
                        mGridAdapter.setData(mRenderData.getNearbyEntryList());
                    }
                }
                break;
            // Covers LOCATION_FAILED.
            default: // 定位失败
                mLocationHolder.itemView.setVisibility(View.VISIBLE);
                mLocationHolder.onBindData(mFailedData, false, 0);
                break;
        }
    }

    /**
     * withClick is true only from the retry tap, and only that path asks for permission.
     */
    private void startLocation(boolean withClick) {
        // Ignores repeat calls while a request is pending.
        if (mState == State.LOCATION_STATE) { // 定位中
            return;
        }
        // 重新启动定位
        mRenderData = null;
        // Without permission, the failed slot is drawn first. On a grant the callback calls
        // request directly, and on a denial it goes through the failure path with the settings
        // toast.
        if (!mLocationManager.checkLocationPermission()) {
            mState = State.LOCATION_FAILED;
            mFailedData.setTitle("定位失败");
            refreshData();
            if (withClick) {
                PermissionsHelper.requestPermissions(mCSProxy.getActivity(), "需要定位权限,请授权", new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        mLocationManager.request(CSFlightLocationComponent.this);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        onLocationFailed(false);
                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        } else {
            // The state is set before the request so the guard blocks duplicates and the slot
            // shows the locating title during the wait.
            mState = State.LOCATION_STATE;
            mFailedData.setTitle("正在定位");
            refreshData();
            mLocationManager.request(this);
        }
    }

    @Override
    public void onLocationChange(LocationVO vo) {
        // A null location shows a toast and ends in LOCATION_FAILED, so a later retry can start a
        // new request.
        if (vo == null) {
            mCSProxy.getUiHelper().toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试", Toast.LENGTH_SHORT);
            mState = State.LOCATION_FAILED;
            mFailedData.setTitle("定位失败");
            refreshData();
        } else {
            // Sends the fix to the server with POST. The callbacks write mRenderData and mState,
            // then redraw.
            CSFlightLocationNet.CSFlightLocationRequest request = new CSFlightLocationNet.CSFlightLocationRequest();
            request.setLocationData(vo);
            RemoteBusiness.build(request).registerListener(new IRemoteBaseListener() {
                @Override
                public void onSuccess(int reqType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    if (baseOutDo instanceof CSFlightLocationNet.CSFlightLocationResponse) {
                        mRenderData = ((CSFlightLocationNet.CSFlightLocationResponse) baseOutDo).getData();
                        // Missing data or data failing isLegal counts as a failure, with no toast.
                        if (mRenderData == null || !mRenderData.isLegal()) {
                            mState = State.LOCATION_FAILED;
                            mFailedData.setTitle("定位失败");
                        } else {
                            mState = State.LOCATION_SUCCESS;
                        }
                        // Responses of any other type leave the state and view unchanged.
                        refreshData();
                    }
                }

                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    // System and business errors both end in the network-failure toast.
                    onLocationFailed(true);
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    onLocationFailed(true);
                }
            }).reqMethod(MethodEnum.POST).startRequest(CSFlightLocationNet.CSFlightLocationResponse.class);
        }
    }

    @Override
    public void onLocationFailed(int i, String s) {
        onLocationFailed(false);
    }

    /**
     * isNetError only picks the toast text. Both cases set LOCATION_FAILED, restore the failed
     * title and redraw.
     */
    private void onLocationFailed(boolean isNetError) {
        String msg = isNetError ? "定位失败，请检查网络" : "定位失败，请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试";
        mCSProxy.getUiHelper().toast(msg, Toast.LENGTH_SHORT);
        mState = State.LOCATION_FAILED;
        mFailedData.setTitle("定位失败");
        refreshData();
    }

    /**
     * Grid adapter for nearby entries. The shown list is held by reference and replaced as a whole
     * through setData.
     */
    class FlightGridAdapter extends RecyclerView.Adapter<FlightGridViewHolder> {
        private int spanCount = 4;
        private LayoutInflater mInflater;
        private List<CityEntryData> dataList;

        /**
         * Must match the grid's column count so that the cap in getItemCount fills exactly one
         * row.
         */
        public void setSpanCount(int spanCount) {
            this.spanCount = spanCount;
        }

        public void setData(List<CityEntryData> dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        public CityEntryData getData(int position) {
            // Returns null outside 0..getItemCount()-1, which also makes entries past the cap
            // unreachable.
            return position < 0 || position >= getItemCount() ? null : dataList.get(position);
        }

        @Override
        public FlightGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            return new FlightGridViewHolder(mInflater.inflate(R.layout.commbiz_zenvelix_city_select_city_flight_location_component_grid_type_item, parent, false));
        }

        @Override
        public void onBindViewHolder(FlightGridViewHolder holder, int position) {
            CityEntryData entryData = getData(position);
            holder.onBindData(entryData, true, position);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty. For example, with three columns and five entries, the
            // method returns min(5, 1*3) = 3.
            int count = dataList == null ? 0 : dataList.size();
            if (hasMaxLimit()) {
                return Math.min(count, getMaxNum());
            } else {
                return count;
            }
        }

        private boolean hasMaxLimit() {
            return getMaxLine() > 0;
        }

        private int getMaxLine() {
            // Fixed at one row, so hasMaxLimit is always true and the count is capped at
            // spanCount.
            return 1;
        }

        private int getMaxNum() {
            return getMaxLine() * spanCount;
        }
    }

    /**
     * Holds both the single location slot and each grid cell, which share the title and
     * location-icon ids.
     */
    class FlightGridViewHolder extends RecyclerView.ViewHolder {
        /**
         * Preset autosize steps of 13dp and 15dp, converted to pixels.
         */
        private final int[] autoSizeTextSizesInPx = new int[]{
                UIUtils.dip2px(13), UIUtils.dip2px(15)
        };
        private View mLocationView;
        private AppCompatTextView mTitleView;

        FlightGridViewHolder(View itemView) {
            super(itemView);
            mTitleView = (AppCompatTextView) itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_grid_type_item_title);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(mTitleView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            // Restricts uniform autosizing to the two preset sizes. Unit 0 is
            // TypedValue.COMPLEX_UNIT_PX, which matches the pixel values.
            TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(mTitleView, autoSizeTextSizesInPx, 0);
            mLocationView = itemView.findViewById(R.id.commbiz_zenvelix_city_select_city_flight_location_component_grid_type_item_location_icon);
        }

        /**
         * hideLocation is false for the location slot, which shows the pin icon, and true for grid
         * cells. index is only used for tracking.
         */
        void onBindData(final CityEntryData data, boolean hideLocation, final int index) {
            mLocationView.setVisibility(hideLocation ? View.GONE : View.VISIBLE);
            if (data == null) {
                mTitleView.setText("");
            } else {
                CSUtils.setAutoTextSize(mTitleView, data.getTitle());
            }
            // A new listener is set on every bind. With null data it does nothing.
            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (mCSProxy != null && data != null) {
                        CSUtils.uploadClickCityItemProps(v, getSpmC(), index, mCSProxy, data, mGroupTitle);
                        // Source tag 2 marks a click from this component; the suggest-topic grid
                        // uses 1.
                        data.setFromPage(2);
                        mCSProxy.onCityClick(data);
                    }
                }
            });
        }
    }
}
