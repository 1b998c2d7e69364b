/*
 * Puts one marker on the map for each bus station that has a usable location, tracks which station
 * is selected, and frames the camera around the stations and, when asked, the user's position. The
 * base class calls setupMarkers and then setupCamera once the map is ready. Icons are rendered
 * from one shared inflated view and cached by station name and selection state. markerStationMap
 * ties marker ids to stations, so a click can find its station, swap the old and new icons, write
 * the new selection into the params, tell the listener and log the click. The user-location lookup
 * runs asynchronously after a permission request and frames the camera again when it returns.
 */
package com.zenvelix.map.busstation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.map.ZenvelixMapView;
import com.zenvelix.map.api.addon.TripMarker;
import com.zenvelix.map.api.addon.TripMarkerOptions;
import com.zenvelix.map.api.camera.CameraUpdate;
import com.zenvelix.map.api.camera.CameraUpdateFactory;
import com.zenvelix.map.api.event.TripOnMarkerClickListener;
import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.map.api.position.LatLngBounds;
import com.zenvelix.map.common.AbstractMapProcessor;
import com.taobao.btrip.R;

import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 地图的脑子
public class BusStationMapProcessor extends AbstractMapProcessor<AllBusStationInfo> {

    /**
     * Tag passed to the logger when building a marker icon throws.
     */
    private static final String TAG = "BusStationMapProcessor";

    // marker ID，用于把点击与操作联系起来
    private Map<String, BusStationInfo> markerStationMap = new HashMap<>(5);

    // marker样式的bitmap缓存，避免重复创建bitmap
    private Map<String, Bitmap> markerCache = new HashMap<>(5);

    // 用于更新每个marker的样式（选中or未选中）
    private TripMarker lastSelectedMarker;

    // 用于获取Marker小定位标签
    private View markerTemplateView;

    // UI对数据的反馈
    private OnBusStationClickedListener onBusStationClickedListener;


    public BusStationMapProcessor(ZenvelixMapView mapview) {
        super(mapview);
    }

    public OnBusStationClickedListener getOnBusStationClickedListener() {
        return onBusStationClickedListener;
    }

    public void setOnBusStationClickedListener(OnBusStationClickedListener onBusStationClickedListener) {
        this.onBusStationClickedListener = onBusStationClickedListener;
    }

    @Override
    public void process(Activity activity, AllBusStationInfo allBusStationInfo) {
        super.process(activity, allBusStationInfo);
    }

    @Override
    protected void setupMarkers(final AllBusStationInfo params) {
        // With null params no markers are added and no click listener is installed.
        if (params == null) {
            return;
        }

        // 标记所有的车站
        List<BusStationInfo> stations = params.getBusStationInfos();
        for (BusStationInfo stationInfo : stations) {
            // The selected station is matched by reference against params.getSelected(), so an
            // equal but distinct object is drawn unselected; the matching marker becomes
            // lastSelectedMarker in markBusStation.
            markBusStation(stationInfo, stationInfo == params.getSelected());
        }

        // 点击Marker响应事件
        map.setOnMarkerClickListener(new TripOnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(final TripMarker marker) {
                // A click on the marker already selected, or on a marker with no station entry
                // such as the user-location marker, changes nothing.
                if (!isSameMarker(marker, lastSelectedMarker) && findStationByMarker(marker) != null) {
                    if (lastSelectedMarker != null) {
                        BusStationInfo last = findStationByMarker(lastSelectedMarker);
                        // The previous marker gets its unselected icon back before the new one is
                        // highlighted, so at most one marker shows the selected style after each
                        // click.
                        deselectMarker(lastSelectedMarker, last);
                    }

                    // The user-location marker has no entry in the map and is skipped above, so
                    // station is not null here.
                    BusStationInfo station = findStationByMarker(marker);
                    selectMarker(marker, station);
                    // Writes the selection back into the shared params object, so later reads of
                    // getSelected() return the clicked station.
                    params.setSelected(station);
                    lastSelectedMarker = marker;

                    // Reads the field once into a local, so the null check and the call use the
                    // same listener.
                    OnBusStationClickedListener listener = onBusStationClickedListener;
                    if  (listener != null) {
                        listener.onBusStationClick(station);
                    }

                    UniApi.getUserTracker().uploadClickProps(null, BusStationSpm.ChangeStation.getName(),
                            null, BusStationSpm.ChangeStation.getSpm());
                }
                // Returns true for every click, whether or not the selection changed.
                return true;
            }
        });
    }

    /**
     * Centers on one station at zoom 15, reading location[0] as latitude and location[1] as
     * longitude, the same order markBusStation uses.
     */
    private void moveCamera(BusStationInfo station) {
        CameraUpdateFactory factory = map.cameraUpdateFactory();
        double[] location = station.getLocation();

        CameraUpdate cameraUpdate = factory.newLatLngZoom(new LatLng(location[0], location[1]), 15f);
        map.moveCamera(cameraUpdate);
    }

    /**
     * Returns null for any marker that markBusStation did not register.
     */
    private BusStationInfo findStationByMarker(TripMarker marker) {
        String id = marker.getId();
        return markerStationMap.get(id);
    }

    /**
     * Compares markers by id, not by reference; a null on either side counts as different, so the
     * first click with no previous selection goes ahead.
     */
    private boolean isSameMarker(TripMarker m1, TripMarker m2) {
        if (m1 == null || m2 == null) {
            return false;
        }
        return TextUtils.equals(m1.getId(), m2.getId());
    }

    private void deselectMarker(TripMarker marker, BusStationInfo station) {
        marker.setIcon(unselectedIcon(station));
    }

    private void selectMarker(TripMarker marker, BusStationInfo info) {
        marker.setIcon(selectedIcon(info));
    }

    /**
     * Skips a null station and any location that isLocationValid rejects: a null array, fewer than
     * two entries, or NaN in either coordinate.
     */
    private void markBusStation(BusStationInfo info, boolean selected) {
        if (info == null) {
            return;
        }
        double[] location = info.getLocation();

        if (!isLocationValid(location)) {
            return;
        }

        TripMarkerOptions options = map.newMarkerOptions();
        Bitmap bitmap = selected? selectedIcon(info) : unselectedIcon(info);
        TripMarker marker = map.addMarker(
                options
                        .icon(bitmap)
                        .position(new LatLng(location[0], location[1])));

        marker.setAnchor(0.0f, 1.0f);
        // Registers the new marker's id so onMarkerClick can resolve it back to this station.
        markerStationMap.put(marker.getId(), info);
        // If the selected object appears more than once in the list, the marker added last becomes
        // lastSelectedMarker.
        if (selected) {
            lastSelectedMarker = marker;
        }
    }

    private Bitmap unselectedIcon(BusStationInfo info) {
        return getIcon(info, false);
    }

    private Bitmap selectedIcon(BusStationInfo info) {
        return getIcon(info, true);
    }

    /**
     * Looks up the cache first and renders the shared template view only on a miss; both paths
     * store the bitmap under the same key. Stations with the same name share one icon for each
     * selection state.
     */
    private Bitmap getIcon(BusStationInfo info, boolean selected) {
        Bitmap bitmap = cachedIcon(info, selected);

        if (bitmap == null) {
            View markerTemplateView = setupMarkerTemplateView(info, selected);
            bitmap = convertViewToBitmap(markerTemplateView);
        }

        saveIcon(info, selected, bitmap);
        return bitmap;
    }

    private Bitmap cachedIcon(BusStationInfo info, boolean selected) {
        // The key is the name followed by "true" or "false", so a station named "North Gate" in
        // its selected state uses the key "North Gatetrue".
        String key = info.getStationName() + String.valueOf(selected);
        return markerCache.get(key);
    }

    private void saveIcon(BusStationInfo info, boolean selected, Bitmap icon) {
        String key = info.getStationName() + String.valueOf(selected);
        markerCache.put(key, icon);
    }

    /**
     * Inflates the template once and reuses it, rewriting its text, font and background on each
     * call. convertViewToBitmap copies the rendered result, so later rewrites leave earlier icons
     * unchanged.
     */
    private View setupMarkerTemplateView(BusStationInfo info, boolean selected) {
        String stationName = info.getStationName();

        // The view is inflated with a null parent because it is only measured and drawn
        // off-screen, never attached.
        if (markerTemplateView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            markerTemplateView = inflater.inflate(R.layout.bus_station_marker_layout, null, false);
        }
        TextView textView = markerTemplateView.findViewById(R.id.bus_station_marker_tv);
        // The station name is set before the try block, so it is still in place if the font step
        // throws.
        textView.setText(stationName);

        try {
            // 加载字体可能失败，加异常保护
            IconFontTextView iconview = markerTemplateView.findViewById(R.id.bus_station_marker_img);

            Context appContext = markerTemplateView.getContext().getApplicationContext();
            // The font asset is loaded again on every icon render; icons already in the cache skip
            // this step.
            Typeface typeface = Typeface.createFromAsset(appContext.getAssets(), "trip.ttf");

            // font : 汽车票
            iconview.setTypeface(typeface);
            iconview.setText(R.string.icon_qichepiao);
            iconview.setTextColor(Color.WHITE);

            if (selected) {
                iconview.setBackgroundResource(R.drawable.bg_bus_marker_icon_selected);
            } else {
                iconview.setBackgroundResource(R.drawable.bg_bus_marker_icon_unselected);
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }

        return markerTemplateView;
    }

    @Override
    protected void setupCamera(AllBusStationInfo busStationInfos) {

        // The stations are framed at once below, and the user-location path frames them again
        // later when its callback runs.
        if (busStationInfos.isShowUserLocation()) {
            List<BusStationInfo> stationInfos = busStationInfos.getBusStationInfos();
            fetchUserLocation(stationInfos);
        }

        // 把所有的车站及用户位置的markers显示在一个视角下
        adjustCamera(busStationInfos.getBusStationInfos(), null);
    }

    /**
     * Each outcome frames the camera again: a location fix also includes the user's position and
     * adds a marker for it, while a failed fix or a denied permission frames the stations alone.
     */
    private void fetchUserLocation(final List<BusStationInfo> stationInfos) {
        PermissionsHelper.requestPermissions(activity, "需要定位权限，请授权",
                new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {

                        LocationManager.getInstance().request(new LocationChangeListener() {
                            @Override
                            public void onLocationChange(LocationVO locationVO) {
                                adjustCamera(stationInfos, locationVO);
                                markUserLocation(locationVO);
                            }

                            @Override
                            public void onLocationFailed(int i, String s) {
                                adjustCamera(stationInfos, null);
                            }
                        });
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        PermissionsHelper.showDeniedMessage(perms, true);
                        adjustCamera(stationInfos, null);
                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * One station gives a fixed zoom of 15 centered on it, and the user location is ignored; two
     * or more stations give a bounds box around all of them, plus the user when known, with zero
     * padding.
     */
    private void adjustCamera(List<BusStationInfo> stationInfos, LocationVO locationVO) {
        if (stationInfos == null) {
            return;
        }

        LatLngBounds.Builder latLngBoundsBuilder = map.boundsBuilder();
        if (stationInfos.size() == 1) {
            moveCamera(stationInfos.get(0));
        } else {
            for (BusStationInfo station : stationInfos) {
                LatLng latLng = station.toLatLng();
                latLngBoundsBuilder.include(latLng);
            }

            // 把用户位置也加到可见区域中
            if (locationVO != null) {
                LatLng userLoc = new LatLng(locationVO.getLatitude(), locationVO.getLongtitude());
                latLngBoundsBuilder.include(userLoc);
            }

            LatLngBounds latLngBounds = latLngBoundsBuilder.build();
            CameraUpdateFactory factory = map.cameraUpdateFactory();

            map.moveCamera(
                    factory.newLatLngBounds(latLngBounds, 0));
        }
    }

    @Override
    protected boolean isAbroad(AllBusStationInfo busStationInfos) {
        return false;
    }

    /**
     * Called after the icons have been swapped and the params updated, with the newly selected
     * station.
     */
    public interface OnBusStationClickedListener {
        void onBusStationClick(BusStationInfo info);
    }
}
